// Stand-in for the AppLovin SDK, for build and tests only: not the real SDK.
package com.applovin.sdk;

/** Load callbacks. */
public interface AppLovinAdLoadListener {
    void adReceived(AppLovinAd ad);

    void failedToReceiveAd(int errorCode);
}
