package app.ads;

/**
 * Callbacks from a NativeAdView: its icon is loaded, or it was clicked.
 */
public interface NativeAdListener {
    void onAdLoaded(SelfAd ad);

    void onAdClicked(SelfAd ad);
}
