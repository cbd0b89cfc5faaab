/*
 * Runnable posted by BannerFactory.preload that starts loading native banner sources that are not
 * already loaded. The self banner is loaded whenever it is not loaded. Network adapters are loaded
 * only when the config has weights for the native type, one for each unit the weighted picker
 * lists for that slot, matched by the unit's name.
 */
package app.ads;

import android.content.Context;

import java.util.List;

final class BannerPreloadTask implements Runnable {
    @Override
    public void run() {
        Context context = AdManager.getInstance().getContext();
        if (!SelfNativeBanner.getInstance().isLoaded()) {
            // The self banner loads with a null unit.
            SelfNativeBanner.getInstance().load(context, null);
        }

        if (AdConfig.getInstance().hasWeight(AdManager.nativeType)) {
            List<AdUnit> configs = WeightedAdPicker.getInstance().getSlotItems(AdManager.nativeType);
            if (configs != null && configs.size() != 0) {
                // Units whose name is not admob, facebook or applovin are skipped.
                for (AdUnit config : configs) {
                    if ("admob".equals(config.name)) {
                        if (!AdMobBanner.getInstance().isLoaded()) {
                            AdMobBanner.getInstance().load(context, config);
                        }
                    } else if ("facebook".equals(config.name)) {
                        // FacebookNativeAdapter takes its ads from NativeAdsLoader, so the loader
                        // is initialised with the unit on every run, even when the adapter is
                        // already loaded.
                        NativeAdsLoader.getInstance().init(context, config);
                        if (!FacebookNativeAdapter.getInstance().isLoaded()) {
                            FacebookNativeAdapter.getInstance().load(context, config);
                        }
                    } else if ("applovin".equals(config.name)) {
                        AppLovinNativeLoader.getInstance().init(context, config);
                        if (!AppLovinNative.getInstance().isLoaded()) {
                            AppLovinNative.getInstance().load(context, config);
                        }
                    }
                }
            }
        }
    }
}
