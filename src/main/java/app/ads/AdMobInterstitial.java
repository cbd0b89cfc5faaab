/*
 * Loads and shows an AdMob interstitial through one shared instance, calling the SDK entirely by
 * reflection. load() stores the unit, clears loaded, builds the ad and request and starts loading.
 * AdMobInterstitialListener then sets loaded and reports load, show, click, close and failure to
 * the listener field. show() stores the caller's listener and shows only when isLoaded() is true,
 * and clearListener() drops the ad, so another load() is needed.
 */
package app.ads;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.ads.AdListener;

import java.lang.reflect.Method;

public class AdMobInterstitial extends InterstitialAdapter {
    private static AdMobInterstitial instance = new AdMobInterstitial();
    private Object adRequest;
    private Object interstitialAd;
    private Class adListenerClass;
    private Class adRequestClass;
    private Class interstitialClass;
    private Class adRequestBuilderClass;
    private Class adMobAdapterClass;
    /**
     * Package-private so AdMobInterstitialListener can set it on load and clear it on close.
     */
    boolean loaded;

    private AdMobInterstitial() {
    }

    public static InterstitialAdapter getInstance() {
        return instance;
    }


    @Override
    public void load(Context context, AdUnit config) {
        // A null unit or an empty id returns before config or loaded change, and the listener is
        // not called.
        if (config == null || TextUtils.isEmpty(config.unitId)) {
            AdLog.log("admob", AdManager.interstitialType, "id is null!");

            return;
        }

        this.config = config;
        // Cleared first so isLoaded() stays false until this request's onAdLoaded arrives.
        loaded = false;

        try {
            adListenerClass = Class.forName("com.google.android.gms.ads.AdListener");
            adRequestClass = Class.forName("com.google.android.gms.ads.AdRequest");
            interstitialClass = Class.forName("com.google.android.gms.ads.InterstitialAd");
            adRequestBuilderClass = Class.forName("com.google.android.gms.ads.AdRequest$Builder");
            adMobAdapterClass = Class.forName("com.google.ads.mediation.admob.AdMobAdapter");
        } catch (ClassNotFoundException e) {
            // Failures here go to the listener held in the inherited field, which show() sets;
            // load() never sets it.
            if (listener != null) {
                listener.onFailed();
            }

            return;
        }

        // create
        try {
            interstitialAd = interstitialClass.getConstructor(Context.class).newInstance(context);
            Method setAdUnitId = interstitialClass.getMethod("setAdUnitId", String.class);
            setAdUnitId.invoke(interstitialAd, config.unitId);

            Method setAdListener = interstitialClass.getMethod("setAdListener", adListenerClass);
            setAdListener.invoke(interstitialAd, createAdListener());

            // The request choice matches the banner: child-directed extras and tag when the
            // control rules match, a plain request otherwise.
            if (ConditionMatcher.matches(AdConfig.getInstance().getCtrlRules())) {
                AdLog.log("admob", AdManager.interstitialType, "for family");

                Bundle bundle = new Bundle();
                bundle.putBoolean("is_designed_for_families", true);
                Object builder = adRequestBuilderClass.getConstructor().newInstance();
                Method addNetworkExtrasBundle = adRequestBuilderClass.getMethod("addNetworkExtrasBundle", Class.class, Bundle.class);
                builder = addNetworkExtrasBundle.invoke(builder, adMobAdapterClass, bundle);
                Method tagForChildDirectedTreatment = adRequestBuilderClass.getMethod("tagForChildDirectedTreatment", boolean.class);
                builder = tagForChildDirectedTreatment.invoke(builder, true);
                Method build = adRequestBuilderClass.getMethod("build");
                adRequest = build.invoke(builder);
            } else {
                AdLog.log("admob", AdManager.interstitialType, "no family");

                Object builder = adRequestBuilderClass.getConstructor().newInstance();
                Method build = adRequestBuilderClass.getMethod("build");
                adRequest = build.invoke(builder);
            }

            AdLog.log("admob", AdManager.interstitialType, "load start");
            Method loadAd = interstitialClass.getMethod("loadAd", adRequestClass);
            adRequest = loadAd.invoke(interstitialAd, adRequest);
            AdLog.log("admob", AdManager.interstitialType, "load end");
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onFailed();
            }
        }
    }

    private AdListener createAdListener() {
        return new AdMobInterstitialListener(this);
    }

    @Override
    public boolean isLoaded() {
        // Needs both an ad instance, which clearListener() removes, and the flag the listener sets
        // on load.
        boolean isLoaded = interstitialAd != null && loaded == true;
        AdLog.log("admob", AdManager.interstitialType, "isLoaded = " + isLoaded);

        return isLoaded;
    }

    @Override
    public void show(Context context, InterstitialListener listener, String placement) {
        // The listener is stored before the loaded check, so it gets later callbacks even when
        // nothing is shown now.
        this.listener = listener;

        AdLog.log("admob", AdManager.interstitialType, "enter show");

        // When no ad is loaded this returns without calling the listener.
        if (!isLoaded() || interstitialAd == null) {
            return;
        }

        try {

            AdLog.log("admob", AdManager.interstitialType, "start show");
            Method interstitialClassShowMethod = interstitialClass.getMethod("show");
            interstitialClassShowMethod.invoke(interstitialAd);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clearListener() {
        super.clearListener();

        AdLog.log("admob", AdManager.interstitialType, "finish");

        // Dropping the instance keeps isLoaded() false until load() builds a new ad.
        interstitialAd = null;
        loaded = false;
    }

}
