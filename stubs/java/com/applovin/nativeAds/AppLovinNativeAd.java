// Stand-in for the AppLovin SDK, for build and tests only: not the real SDK.
package com.applovin.nativeAds;

import android.content.Context;

/** A native ad. */
public interface AppLovinNativeAd {
    String getCtaText();

    String getTitle();

    String getDescriptionText();

    String getIconUrl();

    String getImageUrl();

    void launchClickTarget(Context context);
}
