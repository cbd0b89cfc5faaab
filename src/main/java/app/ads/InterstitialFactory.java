package app.ads;

import android.os.Handler;
import android.os.Looper;

public class InterstitialFactory {
    /**
     * Returns the requested network's adapter if it is loaded. Otherwise it picks the first loaded
     * one in the order Facebook, AdMob, native dialog, AppLovin. After that it returns the self
     * adapter if the config allows it, else null. Unknown slot types fall through the same way.
     */
    public static InterstitialAdapter getInterstitial(String slotType){

        InterstitialAdapter adapter = null;

        if("self".equals(slotType)){
            adapter = SelfInterstitialAdapter.getInstance();
        }else if("admob".equals(slotType)){
            adapter = AdMobInterstitial.getInstance();
        }else if("facebook".equals(slotType)){
            adapter = FacebookInterstitialAdapter.getInstance();
        }else if("fbnative".equals(slotType)){
            adapter = FbNativeDialogAd.getInstance();
        }else if("applovin".equals(slotType)){
            adapter = AppLovinInterstitial.getInstance();
        }

        if(adapter != null && adapter.isLoaded()){
            return adapter;
        } else {
            if(FacebookInterstitialAdapter.getInstance().isLoaded()){
                adapter = FacebookInterstitialAdapter.getInstance();
            }else if(AdMobInterstitial.getInstance().isLoaded()){
                adapter = AdMobInterstitial.getInstance();
            } else if (FbNativeDialogAd.getInstance().isLoaded()) {
                adapter = FbNativeDialogAd.getInstance();
            } else if (AppLovinInterstitial.getInstance().isLoaded()) {
                adapter = AppLovinInterstitial.getInstance();
            } else if(AdConfig.getInstance().isAllowed(AdManager.interstitialType)){
                // The self adapter is returned here without checking that it is loaded.
                adapter = SelfInterstitialAdapter.getInstance();
            }
        }

        return adapter;
    }

    /**
     * 当插屏类型为权重广告时， 则将所有可配置的广告预加载
     */
    public static void preload() {
        // Posted to the main looper, so preloading runs on the UI thread whatever thread calls it.
        new Handler(Looper.getMainLooper()).post(new InterstitialPreloadTask());
    }
}
