/*
 * Runs NativeTest's checks against the applovin native with no self ads served.
 */
package app.ads;

import android.view.View;
import android.widget.TextView;

/** The native ad with the AppLovin stand-in. */
public class NativeAppLovinTest extends NativeTest {
    String cfg() {
        return cfg("native", "1:0", "applovin", "");
    }

    String opt() {
        return NO_SELF_ADS;
    }

    boolean isAd(View placed) {
        // The placed view counts as this ad when some TextView under it has text beginning with
        // "Native ad ".
        return find(placed, v -> v instanceof TextView && ((TextView) v).getText().toString().startsWith("Native ad ")) != null;
    }
}
