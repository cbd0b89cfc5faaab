/*
 * Runnable that InterstitialManager.loadAd posts to the main looper. When it runs, it shows the
 * manager's currentAd as it is at that moment, with the listener and placement captured when the
 * task was built.
 */
package app.ads;

import android.content.Context;

class AdLoadTask implements Runnable {

    final InterstitialManager           manager;
    final Context              context;
    final InterstitialListener callback;
    final String               placement;

    AdLoadTask(final InterstitialManager interstitialManager, final Context context, final InterstitialListener callback, final String placement) {

        this.manager = interstitialManager;
        this.context = context;
        this.callback = callback;
        this.placement = placement;
    }

    @Override
    public void run() {
        this.manager.currentAd.show(this.context, this.callback, this.placement);
    }
}
