/*
 * Runnable that InterstitialManager.showAd posts with a delay. When it runs, it shows the
 * manager's currentAd, which may have changed since posting, with a fresh callback from
 * createCallback.
 */
package app.ads;

import android.content.Context;

class DelayedShowTask implements Runnable {

    final InterstitialManager manager;
    final Context    context;
    final String     placement;

    DelayedShowTask(final InterstitialManager interstitialManager, final Context context, final String placement) {

        this.manager = interstitialManager;
        this.context = context;
        this.placement = placement;
    }

    @Override
    public void run() {
        this.manager.currentAd.show(this.context, this.manager.createCallback(), this.placement);
    }
}
