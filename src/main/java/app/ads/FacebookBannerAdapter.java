/*
 * Loads a Facebook Audience Network banner entirely through reflection, so a missing SDK class is
 * reported as a failure instead of stopping the app. load looks up the SDK classes, builds a
 * 320x50 AdView and installs a dynamic-proxy listener backed by FacebookBannerHandler. That
 * handler sets loaded and reports to the AdCallback. getView hands out the view and clears loaded,
 * and reset destroys the view before the base reset.
 */
package app.ads;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;

public class FacebookBannerAdapter extends AdProvider {
    private static FacebookBannerAdapter INSTANCE = new FacebookBannerAdapter();
    /**
     * Set only by FacebookBannerHandler on onAdLoaded; cleared when a load starts and by getView.
     */
    boolean loaded;

    private Class adViewClass;

    private Class adListenerClass;

    private Class adSizeClass;
    /**
     * SDK AdView held as Object because its class is only known at runtime; getView casts it to
     * View.
     */
    Object adView;

    /**
     * Package-visible so the handler can read the error code reflectively.
     */
    Class adErrorClass;


    private FacebookBannerAdapter(){

    }

    public static AdProvider getInstance(){
        return INSTANCE;
    }

    @Override
    public void load(Context context, AdCallback listener, AdUnit adUnit) {
        // Below API 11, load returns without notifying the listener.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
            return;
        }

        // A missing unit or empty id is only logged; the listener is not told.
        if(adUnit == null || TextUtils.isEmpty(adUnit.unitId)){
            AdLog.log("facebook", AdManager.bannerType, "id is null!");
            return;
        }

        this.listener = listener;
        this.adUnit = adUnit;
        // Cleared before the new request, so isLoaded stays false until this banner's onAdLoaded.
        loaded = false;

        try {
            adListenerClass = Class.forName("com.facebook.ads.AdListener");

            adSizeClass = Class.forName("com.facebook.ads.AdSize");

            adViewClass = Class.forName("com.facebook.ads.AdView");

            adErrorClass = Class.forName("com.facebook.ads.AdError");
        }catch (ClassNotFoundException e){
            if(this.listener != null){
                this.listener.onAdFailed();
            }
            return;
        }
        AdLog.log("facebook", AdManager.bannerType, "load start");

        try {
            Constructor constructor = adViewClass.getConstructor(Context.class, String.class, adSizeClass);
            // AdSize is resolved as an enum constant; if that lookup fails, the exception goes to
            // the failure path below.
            Enum bannerSize = Enum.valueOf(adSizeClass, "BANNER_320_50");

            adView = constructor.newInstance(context, adUnit.unitId, bannerSize);

            if(!TextUtils.isEmpty(AdLoadState.testDeviceId)){
                Class adSettingsClass = Class.forName("com.facebook.ads.AdSettings");

                adSettingsClass.getMethod("addTestDevice", String.class).invoke(null, AdLoadState.testDeviceId);
            }

            // The proxy listener is attached before loadAd.
            adViewClass.getMethod("setAdListener", adListenerClass).invoke(adView, createListener());

            adViewClass.getMethod("loadAd").invoke(adView);
            AdLog.log("facebook", AdManager.bannerType, "load end");
        }catch (Exception e){
            if(listener != null){
                listener.onAdFailed();
            }
        }
    }

    private Object createListener(){
        return Proxy.newProxyInstance(adListenerClass.getClassLoader(), new Class[]{adListenerClass}, new FacebookBannerHandler(this));
    }

    @Override
    public void reset() {
        // Nothing is destroyed if load never got past the class lookup.
        if(adView != null && adViewClass != null){
            try {
                adViewClass.getMethod("destroy").invoke(adView);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        super.reset();
    }

    @Override
    public View getView() {
        // Taking the view consumes the loaded state, so isLoaded returns false until another load
        // succeeds.
        loaded = false;
        return (View)adView;
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }
}
