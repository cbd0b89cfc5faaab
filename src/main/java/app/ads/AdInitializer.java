package app.ads;

import android.content.Context;

/**
 * Preloads every interstitial, banner and video adapter.
 */
public class AdInitializer {

    public static void init(Context context) {
        AdLog.log("init ad platforms");
        InterstitialFactory.preload();
        BannerFactory.preload();
        VideoAdFactory.isAnyReady();
    }
}
