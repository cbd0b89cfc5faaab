package app.ads;

import android.view.View;

/** The native ad with the AdMob stand-in. */
public class NativeAdMobTest extends NativeTest {
    String cfg() {
        return cfg("native", "1:0", "admob", "");
    }

    String opt() {
        return NO_SELF_ADS;
    }

    boolean isAd(View placed) {
        return placed instanceof com.google.android.gms.ads.AdView;
    }
}
