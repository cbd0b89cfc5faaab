/*
 * Uses one shared instance for every caller, so config, ad and listener are shared state. load and
 * show each pick the ad again from AdRepository. The ad checked by isLoaded can therefore differ
 * from the one a later show displays.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;

import com.velriza.lib.SDKAgent;

/**
 * Interstitial for the self ad: an AdRepository interstitial shown in an InterstitialDialog.
 * Loaded while its ad has an image cached; show picks the ad for the page it is shown for.
 */
public class SelfInterstitialAdapter extends InterstitialAdapter {
    /**
     * Created eagerly; getInstance and create both return this same object.
     */
    private static SelfInterstitialAdapter instance = new SelfInterstitialAdapter();

    private SelfAd ad;

    private SelfInterstitialAdapter() {
    }

    public static InterstitialAdapter getInstance() {
        return instance;
    }

    public static InterstitialAdapter create() {
        return instance;
    }

    @Override
    public void load(Context context, AdUnit config) {
        this.config = config;
        // A null config means a null placement is passed to the repository.
        ad = AdRepository.getInstance().pickAd(AdManager.interstitialType, config != null ? config.placement : null);
        AdLog.log("self", AdManager.interstitialType, ad != null ? "load end" : "no ad");
    }

    @Override
    public boolean isLoaded() {
        // isAvailable only reads the file-cache records, so polling readiness records nothing.
        return ad != null && ad.isAvailable();
    }

    @Override
    public void show(Context context, InterstitialListener listener, String placement) {
        this.listener = listener;
        // The dialog needs an Activity, so a non-Activity context falls back to the current
        // Activity; when both are missing, show reports failure.
        Activity activity = context instanceof Activity ? (Activity) context : SDKAgent.getCurrentActivity();
        // Picks again for the placement being shown, replacing whatever load stored.
        ad = AdRepository.getInstance().pickAd(AdManager.interstitialType, placement);
        if (ad == null || activity == null) {
            AdLog.log("self", AdManager.interstitialType, "show failed");
            if (listener != null) {
                listener.onFailed();
            }
            return;
        }
        AdLog.log("self", AdManager.interstitialType, "show");
        new InterstitialDialog(activity, ad, listener).show();
    }
}
