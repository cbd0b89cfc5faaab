package app.ads;

/**
 * Runs on the main looper. It uses adListener as set when it runs.
 */
class AdLoadedNotifier implements Runnable {

    final AdManager3 manager;
    final AdUnit     unit;

    AdLoadedNotifier(final AdManager3 adManager3, final AdUnit adUnit) {
        manager = adManager3;
        unit = adUnit;
    }

    @Override
    public void run() {
        manager.adListener.adLoadSucceeded(unit);
    }
}
