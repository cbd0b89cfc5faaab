/*
 * Chooses which banner adapter to hand out, using the single shared instance of each network
 * adapter. getBanner prefers the named network if it is loaded; otherwise it takes the first
 * loaded one in AdMob, Facebook, AppLovin order, and finally the self banner if the config allows
 * native ads. getBannerWithFallback falls back only to the self banner, reloading it first.
 * preload defers the loading work to a task on the main thread.
 */
package app.ads;

import android.os.Handler;
import android.os.Looper;

public class BannerFactory {

    public static BannerAdapter getBanner(String adType){
        BannerAdapter adapter = null;
        if("admob".equals(adType)){
            adapter = AdMobBanner.getInstance();
        }else if("facebook".equals(adType)){
            adapter = FacebookNativeAdapter.getInstance();
        }else if ("applovin".equals(adType)) {
            adapter = AppLovinNative.getInstance();
        }else if(("self".equals(adType))){
            adapter = SelfNativeBanner.getInstance();
        }

        if(adapter != null && adapter.isLoaded()){
            return adapter;
        }else {
            // Fallback order is AdMob, Facebook, AppLovin. The self banner is returned when
            // allowed, without checking its isLoaded. If nothing matches, adapter keeps the
            // requested but unloaded adapter, or null for an unknown name.
            if(AdMobBanner.getInstance().isLoaded()){
                adapter = AdMobBanner.getInstance();
            }else if(FacebookNativeAdapter.getInstance().isLoaded()){
                adapter = FacebookNativeAdapter.getInstance();
            } else if(AppLovinNative.getInstance().isLoaded()) {
                adapter = AppLovinNative.getInstance();
            } else if(AdConfig.getInstance().isAllowed(AdManager.nativeType)){
                adapter = SelfNativeBanner.getInstance();
            }
        }

        return adapter;
    }

    public static BannerAdapter getBannerWithFallback(String adType) {
        BannerAdapter adapter = null;
        SelfNativeBanner selfBanner;
        if ("admob".equals(adType)) {
            adapter = AdMobBanner.getInstance();
        } else if ("facebook".equals(adType)) {
            adapter = FacebookNativeAdapter.getInstance();
        } else if ("applovin".equals(adType)) {
            adapter = AppLovinNative.getInstance();
        } else if (("self".equals(adType))) {
            selfBanner = SelfNativeBanner.getInstance();
            adapter = selfBanner;
            // Asking for "self" reloads the self banner before the loaded check below.
            selfBanner.reload(AdManager.getInstance().getContext(), null);
        }

        // An unknown name or an unloaded adapter only tries the self banner, reloading it again.
        // So a "self" request that is still not loaded after the first reload triggers a second
        // reload.
        if (adapter == null || !adapter.isLoaded()) {
            if (AdConfig.getInstance().isAllowed(AdManager.nativeType)) {
                selfBanner = SelfNativeBanner.getInstance();
                adapter = selfBanner;
                selfBanner.reload(AdManager.getInstance().getContext(), null);
            }
        }
        return adapter;
    }

    /**
     * The self, AdMob, Facebook and AppLovin native adapters are checked, as getBanner offers them.
     */
    public static boolean isAnyLoaded() {
        boolean any = SelfNativeBanner.getInstance().isLoaded();
        // The || short-circuits, so later isLoaded calls, and the Facebook adapter's logging, are
        // skipped once one returns true.
        any = any || AdMobBanner.getInstance().isLoaded();
        any = any || FacebookNativeAdapter.getInstance().isLoaded();
        any = any || AppLovinNative.getInstance().isLoaded();
        return any;
    }

    public static void preload() {
        // The call returns at once. BannerPreloadTask runs later on the UI thread, even when
        // preload is called from a background thread.
        new Handler(Looper.getMainLooper()).post(new BannerPreloadTask());
    }
}
