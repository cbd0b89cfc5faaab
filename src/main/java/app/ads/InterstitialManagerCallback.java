/*
 * createCallback builds one instance per show. It holds no state of its own and reads the
 * manager's current fields as each event arrives, so every event reflects the latest pick.
 */
package app.ads;

/**
 * Adapter callbacks for the current interstitial, forwarded to InterstitialManager.
 */
class InterstitialManagerCallback implements InterstitialListener {

    final InterstitialManager manager;

    InterstitialManagerCallback(final InterstitialManager interstitialManager) {
        manager = interstitialManager;
    }

    @Override
    public void onLoaded(final InterstitialAdapter interstitialAdapter) {
        this.manager.notifyLoadSucceeded(this.manager.currentInfo);
    }

    @Override
    public void onFailed() {
        // Failure is reported only while currentAd is null; while an adapter is set, a failure
        // produces no notification.
        if (this.manager.currentAd == null) {
            if (this.manager.currentInfo != null) {
                this.manager.notifyNoAdFound();
            } else {
                this.manager.notifyNoAdFound();
            }
        }
    }

    @Override
    public void onShown() {
        // This timestamp is what the gap checks in loadAd and showAd read back through DataCache
        // for the placement.
        this.manager.lastLoadTime = System.currentTimeMillis();
        DataCache.getInstance().setLoadTime(AdManager.interstitialType, this.manager.placement, null, this.manager.lastLoadTime);
    }

    @Override
    public void onDismissed() {
        this.manager.closeAd();
        this.manager.notifyClosed(this.manager.currentInfo);
        // Preloads after dismissal so the next call can find a loaded adapter.
        InterstitialManager.getInstance().preloadAds();
    }

    @Override
    public void onClicked() {
        this.manager.notifyClicked();
    }
}
