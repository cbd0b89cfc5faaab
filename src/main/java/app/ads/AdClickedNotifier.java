package app.ads;

/**
 * Runs on the main looper. It uses adListener as set when it runs.
 */
class AdClickedNotifier implements Runnable {

    final InterstitialManager manager;

    AdClickedNotifier(final InterstitialManager interstitialManager) {
        manager = interstitialManager;
    }

    @Override
    public void run() {
        manager.adListener.adClicked();
    }
}
