package app.ads;

import android.view.View;

/**
 * Callbacks from a banner provider.
 */
public interface AdCallback {
    void onAdViewReady(View view);

    void onAdFailed();

    void onAdShown();
}
