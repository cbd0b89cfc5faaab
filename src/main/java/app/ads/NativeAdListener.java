package app.ads;

/**
 * Callbacks from a NativeAdView: its icon is loaded, or it was clicked.
 */
public interface NativeAdListener {
    void onAdLoaded(AdUnit2 ad);

    void onAdClicked(AdUnit2 ad);
}
