/*
 * Posted by InterstitialManager.notifyLoadSucceeded, so the listener's adLoadSucceeded runs on the
 * main looper with the unit captured at post time.
 */
package app.ads;

class AdLoadedNotifier implements Runnable {

    final InterstitialManager manager;
    final AdUnit              unit;

    AdLoadedNotifier(final InterstitialManager interstitialManager, final AdUnit adUnit) {
        manager = interstitialManager;
        unit = adUnit;
    }

    @Override
    public void run() {
        manager.adListener.adLoadSucceeded(unit);
    }
}
