package app.ads;

/**
 * Events from a video ad.
 */
public interface AdEventListener {

    void onLoaded(VideoAdBase ad);

    void onRequestFailed();

    void onImpression();

    void onDismissed();

    void onNoAd();
}
