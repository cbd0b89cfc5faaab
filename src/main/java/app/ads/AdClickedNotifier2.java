package app.ads;

/**
 * Runs on the main looper. It uses adListener as set when it runs.
 */
class AdClickedNotifier2 implements Runnable {

    final AdManager3 manager;

    AdClickedNotifier2(final AdManager3 adManager3) {
        manager = adManager3;
    }

    @Override
    public void run() {
        manager.adListener.adClicked();
    }
}
