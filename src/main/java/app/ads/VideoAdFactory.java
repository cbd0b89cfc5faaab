package app.ads;

/**
 * Video adapter factory. Unity Ads is the one video network.
 */
public class VideoAdFactory {

    public static VideoAdBase createAd(String name) {
        return UnityVideoAd.getInstance();
    }

    /**
     * True when a video is ready; otherwise starts a load and returns false.
     */
    public static boolean isAnyReady() {
        UnityVideoAd ad = UnityVideoAd.getInstance();
        if (ad.isLoaded()) {
            return true;
        }
        ad.load();
        return false;
    }
}
