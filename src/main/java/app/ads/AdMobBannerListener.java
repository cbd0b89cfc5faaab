/*
 * Receives AdMob banner callbacks for an AdMobBanner, marking it loaded on success and only
 * logging failures and closes, so a failed load leaves the loaded flag unchanged.
 */
package app.ads;

import com.google.android.gms.ads.AdListener;

class AdMobBannerListener extends AdListener {

    final AdMobBanner owner;

    AdMobBannerListener(AdMobBanner ref) {
        owner = ref;
    }

    @Override
    public void onAdLoaded() {
        owner.loaded = true;

        AdLog.log("admob", AdManager.nativeType, "load success");
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        AdLog.log("admob", AdManager.nativeType, "load failed errorCode=" + errorCode);
    }

    @Override
    public void onAdClosed() {
        AdLog.log("admob", AdManager.nativeType, "closed");
    }
}
