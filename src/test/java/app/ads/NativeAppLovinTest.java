package app.ads;

import android.view.View;

/** Job 7 with the AppLovin stand-in. */
public class NativeAppLovinTest extends NativeTest {
    String cfg() {
        return cfg("native", "1:0", "applovin", "");
    }

    String opt() {
        return NO_SELF_ADS;
    }

    boolean isAd(View placed) {
        return text(placed, "Native ad 1") != null;
    }
}
