// Stand-in for the Facebook Audience Network SDK, for build and tests only: not the real SDK.
package com.facebook.ads;

import android.view.View;
import android.widget.ImageView;

/** A native ad whose texts are built from the placement id it was loaded for. */
public class NativeAd implements Ad {
    private final String placementId;

    NativeAd(String placementId) {
        this.placementId = placementId;
    }

    public String getAdCallToAction() {
        return "Install";
    }

    public String getAdTitle() {
        return placementId;
    }

    public String getAdSubtitle() {
        return "Ad for " + placementId;
    }

    public Image getAdIcon() {
        return new Image("");
    }

    public Image getAdCoverImage() {
        return new Image("");
    }

    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
    }

    public void registerViewForInteraction(View view) {
    }

    /** An image reference. */
    public static class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
