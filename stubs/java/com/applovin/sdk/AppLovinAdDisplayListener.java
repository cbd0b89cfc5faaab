// Stand-in for the AppLovin SDK, for build and tests only: not the real SDK.
package com.applovin.sdk;

/** Display callbacks. */
public interface AppLovinAdDisplayListener {
    void adDisplayed(AppLovinAd ad);

    void adHidden(AppLovinAd ad);
}
