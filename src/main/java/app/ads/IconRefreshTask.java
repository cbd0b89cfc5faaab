/*
 * TimerTask scheduled by SelfIconManager.startRefresh. Each tick only calls cacheIcon, which moves
 * the view work from the Timer thread onto the main looper.
 */
package app.ads;

import java.util.TimerTask;

class IconRefreshTask extends TimerTask {

    final SelfIconManager manager;

    IconRefreshTask(final SelfIconManager selfIconManager) {
        super();
        manager = selfIconManager;
    }

    @Override
    public void run() {
        manager.cacheIcon();
    }
}
