package app.ads;

/**
 * Runs on the main looper. It uses adListener as set when it runs.
 */
class AdClosedNotifier implements Runnable {

    final InterstitialManager manager;
    final AdUnit              unit;

    AdClosedNotifier(final InterstitialManager interstitialManager, final AdUnit adUnit) {
        manager = interstitialManager;
        unit = adUnit;
    }

    @Override
    public void run() {
        manager.adListener.adClosed(unit);
    }
}
