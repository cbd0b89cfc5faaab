// Stand-in for the AppLovin SDK, for build and tests only: not the real SDK.
package com.applovin.nativeAds;

import java.util.List;

/** Native load callbacks. */
public interface AppLovinNativeAdLoadListener {
    void onNativeAdsLoaded(List ads);

    void onNativeAdsFailedToLoad(int errorCode);
}
