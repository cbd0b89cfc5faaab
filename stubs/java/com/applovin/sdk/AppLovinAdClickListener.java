// Stand-in for the AppLovin SDK, for build and tests only: not the real SDK.
package com.applovin.sdk;

/** Click callback. */
public interface AppLovinAdClickListener {
    void adClicked(AppLovinAd ad);
}
