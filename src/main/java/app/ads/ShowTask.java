package app.ads;

import android.content.Context;

/**
 * Like DelayedShowTask, but posted without delay.
 */
class ShowTask implements Runnable {

    final InterstitialManager manager;
    final Context    context;
    final String     placement;

    ShowTask(final InterstitialManager interstitialManager, final Context context, final String placement) {

        this.manager = interstitialManager;
        this.context = context;
        this.placement = placement;
    }

    @Override
    public void run() {
        this.manager.currentAd.show(this.context, this.manager.createCallback(), this.placement);
    }
}
