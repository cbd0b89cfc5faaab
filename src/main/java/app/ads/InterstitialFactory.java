package app.ads;

import android.os.Handler;
import android.os.Looper;

public class InterstitialFactory {
    /**
     * Returns the requested network's adapter if it is loaded. Otherwise it picks the first loaded
     * one in the order Facebook, AdMob, native dialog, AppLovin. After that it returns the self
     * adapter if the config allows it, else null. Unknown names fall through the same way.
     */
    public static InterstitialAdapter getInterstitial(String name){

        InterstitialAdapter adapter = null;

        if("self".equals(name)){
            adapter = SelfInterstitialAdapter.getInstance();
        }else if("admob".equals(name)){
            adapter = AdMobInterstitial.getInstance();
        }else if("facebook".equals(name)){
            adapter = FacebookInterstitialAdapter.getInstance();
        }else if("fbnative".equals(name)){
            adapter = FbNativeDialogAd.getInstance();
        }else if("applovin".equals(name)){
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
     * When interstitials are weighted, every configured ad is preloaded.
     */
    public static void preload() {
        // Posted to the main looper, so preloading runs on the UI thread whatever thread calls it.
        new Handler(Looper.getMainLooper()).post(new InterstitialPreloadTask());
    }
}
