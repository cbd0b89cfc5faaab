package app.ads;

/**
 * Runs on the main looper. It uses adListener as set when it runs.
 */
class NoAdFoundNotifier implements Runnable {

    final InterstitialManager manager;

    NoAdFoundNotifier(final InterstitialManager interstitialManager) {
        manager = interstitialManager;
    }

    @Override
    public void run() {
        manager.adListener.noAdFound();
    }
}
