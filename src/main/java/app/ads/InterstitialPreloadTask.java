/*
 * Runnable posted to the main looper by InterstitialFactory.preload that starts loading
 * interstitial sources that are not already loaded. The self interstitial is loaded first, with a
 * null unit. Network adapters are loaded only when the config has weights for the interstitial
 * type, one for each unit the weighted picker lists, matched by name.
 */
package app.ads;

import android.content.Context;

import java.util.List;

final class InterstitialPreloadTask implements Runnable {
    @Override
    public void run() {
        Context context = AdManager.getInstance().getContext();
        if (!SelfInterstitialAdapter.getInstance().isLoaded()) {
            SelfInterstitialAdapter.getInstance().load(context, null);
        }

        // Without weights, only the self interstitial is preloaded.
        if (AdConfig.getInstance().hasWeight(AdManager.interstitialType)) {
            List<AdUnit> configs = WeightedAdPicker.getInstance().getSlotItems(AdManager.interstitialType);
            if (configs != null && configs.size() != 0) {
                // Units with a name other than admob, facebook, fbnative or applovin are skipped.
                for (AdUnit config : configs) {
                    if ("admob".equals(config.name)) {
                        if (!AdMobInterstitial.getInstance().isLoaded()) {
                            AdMobInterstitial.getInstance().load(context, config);
                        }
                    } else if ("facebook".equals(config.name)) {
                        if (!FacebookInterstitialAdapter.getInstance().isLoaded()) {
                            FacebookInterstitialAdapter.getInstance().load(context, config);
                        }
                    } else if ("fbnative".equals(config.name)) {
                        if (!FbNativeDialogAd.getInstance().isLoaded()) {
                            FbNativeDialogAd.getInstance().load(context, config);
                        }
                    } else if ("applovin".equals(config.name)) {
                        // Logged before the loaded check, so it appears even when nothing is
                        // loaded.
                        AdLog.log("applovin", AdManager.interstitialType, ">>>>>cacheInterstitial");
                        if (!AppLovinInterstitial.getInstance().isLoaded()) {
                            AppLovinInterstitial.getInstance().load(context, config);
                        }
                    }
                }
            }
        }
    }
}
