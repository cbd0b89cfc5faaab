/*
 * Posted 8000 ms after a "home" interstitial is shown. If that ad is still flagged as showing, the
 * task closes it and reports the closure itself.
 */
package app.ads;

class HomeAdTimeoutTask implements Runnable {

    final InterstitialManager manager;

    HomeAdTimeoutTask(final InterstitialManager interstitialManager) {
        manager = interstitialManager;
    }

    @Override
    public void run() {
        // If the ad was dismissed first, notifyClosed has already cleared this flag and the task
        // does nothing.
        if (manager.homeShowing) {
            manager.closeAd();
            manager.notifyClosed(manager.currentInfo);
            manager.homeShowing = false;
        }
    }
}
