package app.ads;

import android.content.Context;

/**
 * Uses the adapter current when the delay ends, with a freshly created callback.
 */
class DelayedShowTask implements Runnable {

    final AdManager3 manager;
    final Context    context;
    final String     placement;

    DelayedShowTask(final AdManager3 adManager3, final Context context, final String placement) {

        this.manager = adManager3;
        this.context = context;
        this.placement = placement;
    }

    @Override
    public void run() {
        this.manager.currentAd.show(this.context, this.manager.createCallback(), this.placement);
    }
}
