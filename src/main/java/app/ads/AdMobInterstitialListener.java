/*
 * Forwards AdMob interstitial callbacks to an AdMobInterstitial, updating its loaded flag and
 * passing each event to the listener it holds, when one is set.
 */
package app.ads;

import com.google.android.gms.ads.AdListener;

class AdMobInterstitialListener extends AdListener {

    final AdMobInterstitial owner;

    AdMobInterstitialListener(AdMobInterstitial ref) {
        owner = ref;
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();

        AdLog.log("admob", AdManager.interstitialType, "close");

        // Clearing the flag on close makes isLoaded() false, so the shown ad cannot be shown
        // again.
        owner.loaded = false;
        if (owner.listener != null) {
            owner.listener.onDismissed();
        }
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);

        AdLog.log("admob", AdManager.interstitialType, "load failed errorCode=" + errorCode);

        if (owner.listener != null) {
            owner.listener.onFailed();
        }
    }

    @Override
    public void onAdLeftApplication() {
        super.onAdLeftApplication();

        // Leaving the application is the event reported as a click.
        AdLog.log("admob", AdManager.interstitialType, "click");

        if (owner.listener != null) {
            owner.listener.onClicked();
        }
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();

        AdLog.log("admob", AdManager.interstitialType, "load success");

        // The flag is set before onLoaded, so the listener sees isLoaded() as true inside that
        // callback.
        owner.loaded = true;
        if (owner.listener != null) {
            owner.listener.onLoaded(owner);
        }
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();

        AdLog.log("admob", AdManager.interstitialType, "show");

        if (owner.listener != null) {
            owner.listener.onShown();
        }
    }

}
