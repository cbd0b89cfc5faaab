package app.ads;

import android.view.View;

/** The native ad with the Facebook stand-in: the native type's facebook id reaches NativeAdsLoader. */
public class NativeFacebookTest extends NativeTest {
    String cfg() {
        return cfg("native", "1:0", "facebook", "");
    }

    String opt() {
        return NO_SELF_ADS;
    }

    boolean isAd(View placed) {
        return text(placed, "facebook-id") != null && find(placed, v -> v instanceof com.facebook.ads.AdChoicesView) != null;
    }
}
