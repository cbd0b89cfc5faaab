/*
 * Loads and shows an AppLovin interstitial through one shared instance, reaching the SDK by
 * reflection and its listener interfaces through dynamic proxies. load() resolves the classes,
 * gets the SDK and its ad service, and asks for the next interstitial-size ad. It passes a proxy
 * backed by AppLovinAdLoadHandler, which stores the ad and sets loaded. show() then needs loaded
 * and an Activity; it creates the dialog, attaches display, click and video proxies and renders
 * the stored ad, and the handlers update loaded and notify the listener.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class AppLovinInterstitial extends InterstitialAdapter {
    private static AppLovinInterstitial instance = new AppLovinInterstitial();

    private Class sdkClass;
    private Class adServiceClass;
    private Class adClass;
    private Class adSizeClass;
    private Class adLoadListenerClass;
    private Class videoListenerClass;
    private Class clickListenerClass;
    private Class displayListenerClass;
    private Class interstitialDialogClass;
    private Class interstitialAdClass;
    private Object sdk;
    private Object adService;
    /**
     * AppLovinAdLoadHandler sets this when an ad arrives, and show() renders it.
     */
    Object ad;
    private Object interstitialAd;


    /**
     * The load handler sets this and the display handler clears it when the ad is hidden; load()
     * does not reset it.
     */
    boolean loaded;

    private AppLovinInterstitial() {
    }

    public static InterstitialAdapter getInstance() {
        return instance;
    }

    @Override
    public void load(Context context, AdUnit config) {
        if (config == null || TextUtils.isEmpty(config.unitId)) {
            AdLog.log("applovin", AdManager.interstitialType, "id is null!");

            return;
        }

        // After the id check, nothing below reports a failure to the listener; errors are only
        // printed.
        AdLog.log("applovin", AdManager.interstitialType, ">>>>>loadInterstitial");

        this.config = config;

        try {
            interstitialDialogClass = Class.forName("com.applovin.adview.AppLovinInterstitialAdDialog");
            interstitialAdClass = Class.forName("com.applovin.adview.AppLovinInterstitialAd");
            adClass = Class.forName("com.applovin.sdk.AppLovinAd");
            sdkClass = Class.forName("com.applovin.sdk.AppLovinSdk");
            adServiceClass = Class.forName("com.applovin.sdk.AppLovinAdService");
            adSizeClass = Class.forName("com.applovin.sdk.AppLovinAdSize");
            adLoadListenerClass = Class.forName("com.applovin.sdk.AppLovinAdLoadListener");
            videoListenerClass = Class.forName("com.applovin.sdk.AppLovinAdVideoPlaybackListener");
            clickListenerClass = Class.forName("com.applovin.sdk.AppLovinAdClickListener");
            displayListenerClass = Class.forName("com.applovin.sdk.AppLovinAdDisplayListener");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        try {
            Method getInstance = sdkClass.getMethod("getInstance", Context.class);
            // The SDK comes from AdManager's context, not from the context passed in.
            sdk = getInstance.invoke(null, AdManager.getInstance().getContext());

            Method getAdService = sdkClass.getMethod("getAdService");
            adService = getAdService.invoke(sdk);

            Field interstitialField = adSizeClass.getField("INTERSTITIAL");
            // INTERSTITIAL is static, so get() takes null as the instance.
            Object interstitialAdSize = interstitialField.get(null);

            Method loadNextAd = adServiceClass.getMethod("loadNextAd", adSizeClass, adLoadListenerClass);
            loadNextAd.invoke(adService, interstitialAdSize, createAdLoadListener());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each factory builds a proxy that implements one SDK interface, in that interface's class
     * loader, and forwards calls to a handler bound to this instance. The class fields must
     * already be set by load().
     */
    private Object createAdLoadListener() {
        return Proxy.newProxyInstance(adLoadListenerClass.getClassLoader(), new Class[]{adLoadListenerClass},
                new AppLovinAdLoadHandler(this));
    }

    private Object createClickListener() {
        return Proxy.newProxyInstance(clickListenerClass.getClassLoader(), new Class[]{clickListenerClass},
                new AppLovinClickHandler(this));
    }

    private Object createVideoListener() {
        return Proxy.newProxyInstance(videoListenerClass.getClassLoader(), new Class[]{videoListenerClass},
                new AppLovinVideoHandler(this));
    }

    private Object createDisplayListener() {
        return Proxy.newProxyInstance(displayListenerClass.getClassLoader(), new Class[]{displayListenerClass},
                new AppLovinDisplayHandler(this));
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void show(Context context, InterstitialListener listener, String placement) {
        AdLog.log("applovin", AdManager.interstitialType, ">>>>>showInterstitial");

        // Without a loaded ad or an Activity this returns before the listener is stored, so the
        // caller gets no callback.
        if (!isLoaded() || !(context instanceof Activity)) {
            return;
        }

        Activity activity = (Activity) context;

        this.listener = listener;

        try {
            // Every show creates a new dialog, and its listeners are attached before rendering so
            // the display and click events reach the handlers.
            Method interstitialAdClassCreateMethod = interstitialAdClass.getMethod("create", sdkClass, Activity.class);
            interstitialAd = interstitialAdClassCreateMethod.invoke(null, sdk, activity);

            Method setAdDisplayListenerMethod = interstitialDialogClass.getMethod("setAdDisplayListener", displayListenerClass);
            setAdDisplayListenerMethod.invoke(interstitialAd, createDisplayListener());

            Method setAdClickListenerMethod = interstitialDialogClass.getMethod("setAdClickListener", clickListenerClass);
            setAdClickListenerMethod.invoke(interstitialAd, createClickListener());

            Method setAdVideoPlaybackListener = interstitialDialogClass.getMethod("setAdVideoPlaybackListener", videoListenerClass);
            setAdVideoPlaybackListener.invoke(interstitialAd, createVideoListener());


            // If the load handler received a null ad, the dialog is created but nothing is
            // rendered.
            if (ad != null) {
                Method showAndRenderMethod = interstitialDialogClass.getMethod("showAndRender", adClass);
                showAndRenderMethod.invoke(interstitialAd, ad);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clearListener() {
        super.clearListener();
    }

}
