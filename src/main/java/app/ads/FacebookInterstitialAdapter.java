/*
 * Loads and shows Facebook interstitial ads through reflection. load builds an InterstitialAd for
 * the unit, attaches a proxy listener handled by FacebookInterstitialHandler, and starts loading.
 * Readiness is asked of the SDK object on each call rather than kept in a flag. show stores the
 * caller's listener, which the handler then notifies of later events; clearListener drops it and
 * destroys the ad.
 */
package app.ads;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class FacebookInterstitialAdapter extends InterstitialAdapter {
    private static FacebookInterstitialAdapter INSTANCE = new FacebookInterstitialAdapter();

    private Object interstitialAd;

    private Class interstitialClass;

    private Class listenerClass;

    /**
     * Package-visible so FacebookInterstitialHandler can read error codes.
     */
    Class errorClass;

    private FacebookInterstitialAdapter() {

    }

    public static InterstitialAdapter getInstance() {
        return INSTANCE;
    }

    @Override
    public void load(Context context, AdUnit config) {
        // Below API 11, load returns without notifying anyone.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return;
        }

        if (config == null || TextUtils.isEmpty(config.unitId)) {
            AdLog.log("facebook", AdManager.interstitialType, "id is null!");
            return;
        }
        this.config = config;

        try {
            interstitialClass = Class.forName("com.facebook.ads.InterstitialAd");
            listenerClass = Class.forName("com.facebook.ads.InterstitialAdListener");

            errorClass = Class.forName("com.facebook.ads.AdError");
        } catch (ClassNotFoundException e){
            // listener is whatever the last show stored. On the first load it is null, so a
            // failure there goes unreported.
            if(listener != null){
                listener.onFailed();
            }
            return;
        }
        AdLog.log("facebook", AdManager.interstitialType, "load start");
        try {
            Constructor constructor = interstitialClass.getConstructor(Context.class, String.class);
            interstitialAd = constructor.newInstance(context, config.unitId);

            if(!TextUtils.isEmpty(AdLoadState.testDeviceId)){
                Class adSettingsClass = Class.forName("com.facebook.ads.AdSettings");

                adSettingsClass.getMethod("addTestDevice", String.class).invoke(null, AdLoadState.testDeviceId);
            }

            // The proxy listener is attached before loadAd is called.
            interstitialClass.getMethod("setAdListener", listenerClass).invoke(interstitialAd, createListener());
            interstitialClass.getMethod("loadAd").invoke(interstitialAd);
            AdLog.log("facebook", AdManager.interstitialType, "load end");
        }catch (Exception e){
            e.printStackTrace();
            if(listener != null){
                listener.onFailed();
            }
        }
    }

    @Override
    public boolean isLoaded() {
        // Stays false when load has not run or the reflective call throws; the exception is
        // swallowed.
        boolean loaded = false;
        if(interstitialAd != null && interstitialClass != null){
            try {
                Method m = interstitialClass.getMethod("isAdLoaded");
                // Asked of the SDK on every call, and each result is logged.
                loaded = (Boolean) m.invoke(interstitialAd);
                AdLog.log("facebook", AdManager.interstitialType, "isLoaded=" +loaded);
            }catch (Exception e){

            }
        }
        return loaded;
    }

    private Object createListener() {
        return Proxy.newProxyInstance(listenerClass.getClassLoader(), new Class[]{listenerClass}, new FacebookInterstitialHandler(this));
    }

    @Override
    public void show(Context context, InterstitialListener listener1, String placement) {
        // The listener is replaced before the loaded check, so it receives handler events even
        // when nothing is shown.
        this.listener = listener1;
        try {
            // When not loaded, show does nothing and no callback fires.
            if (isLoaded()) {
                interstitialClass.getMethod("show").invoke(interstitialAd);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if(listener != null){
                listener.onFailed();
            }
        }
    }

    @Override
    public void clearListener() {
        // The listener is cleared first. If load never ran, destroy fails and the exception is
        // only printed.
        super.clearListener();
        try {
            interstitialClass.getMethod("destroy").invoke(interstitialAd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
