package app.ads;

import android.content.Context;

/**
 * Like DelayedShowTask, but posted without delay.
 */
class ShowTask implements Runnable {

    final AdManager3 manager;
    final Context    context;
    final String     placement;

    ShowTask(final AdManager3 adManager3, final Context context, final String placement) {

        this.manager = adManager3;
        this.context = context;
        this.placement = placement;
    }

    @Override
    public void run() {
        this.manager.currentAd.show(this.context, this.manager.createCallback(), this.placement);
    }
}
