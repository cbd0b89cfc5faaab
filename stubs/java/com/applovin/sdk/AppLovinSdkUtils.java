// Stand-in for the AppLovin SDK, for build and tests only: not the real SDK.
package com.applovin.sdk;

import android.net.Uri;
import android.widget.ImageView;

/** Helpers. */
public final class AppLovinSdkUtils {
    private AppLovinSdkUtils() {
    }

    public static void safePopulateImageView(ImageView imageView, Uri uri, int maxSizePx) {
    }
}
