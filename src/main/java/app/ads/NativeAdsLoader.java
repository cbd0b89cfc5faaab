/*
 * Drives the com.facebook.ads NativeAdsManager entirely through reflection. init builds the
 * manager for the configured id with a batch size of five, registers a test device if one is set,
 * starts a load and installs the proxy listener. nextNativeAd hands out ads and requests a new
 * batch once five have been taken. reloadIfNeeded retries a load while nothing has loaded.
 * adsLoaded, loading and remainingAds are shared with NativeAdsHandler, which updates them from
 * the manager's callbacks.
 */
package app.ads;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class NativeAdsLoader {

    private static NativeAdsLoader instance = new NativeAdsLoader();
    private final int maxLoadCount = 5;
    private Object adsManager;
    private Class adsManagerClass;
    private Class listenerClass;
    Class adErrorClass;
    boolean adsLoaded = false;
    /**
     * Starts as true, so reloadIfNeeded does nothing until the first callback after init reports
     * back.
     */
    boolean loading = true;
    private boolean initialized = false;
    /**
     * Ads left in the current batch; NativeAdsHandler resets it to 5 after each successful load.
     */
    int remainingAds = maxLoadCount;

    private NativeAdsLoader() {

    }

    public static NativeAdsLoader getInstance() {
        return instance;
    }

    public void init(Context context, AdUnit adUnit) {
        // Requires API 11 or later, a non-empty facebookId and no earlier init; adUnit is not
        // read.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && !initialized && !TextUtils.isEmpty(AdConfig.getInstance().facebookId)) {
            try {
                adsManagerClass = Class.forName("com.facebook.ads.NativeAdsManager");
                listenerClass = Class.forName("com.facebook.ads.NativeAdsManager$Listener");
                adErrorClass = Class.forName("com.facebook.ads.AdError");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

            // If a class lookup failed, adsManagerClass is null and the call below throws into
            // this catch.
            try {
                Constructor classConstructor = adsManagerClass.getConstructor(Context.class, String.class, int.class);
                adsManager = classConstructor.newInstance(context, AdConfig.getInstance().facebookId, maxLoadCount);
                if (!TextUtils.isEmpty(AdLoadState.testDeviceId)) {
                    Class adSettingsClass = Class.forName("com.facebook.ads.AdSettings");
                    Method addTestDevice = adSettingsClass.getMethod("addTestDevice", String.class);
                    addTestDevice.invoke(null, AdLoadState.testDeviceId);
                }
                Method loadAds = adsManagerClass.getMethod("loadAds");
                loadAds.invoke(adsManager);

                Method setListener = adsManagerClass.getMethod("setListener", listenerClass);
                // The proxy routes every callback of the listener interface into
                // NativeAdsHandler.invoke.
                setListener.invoke(adsManager, createListenerProxy());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Set even when a step above failed, so init does not run again and adsManager may
            // stay null.
            initialized = true;
        }
    }

    public Object nextNativeAd() {
        Object nativeObject = null;
        if (adsManager != null) {
            try {
                Method nextNativeAdMethod = adsManagerClass.getMethod("nextNativeAd");
                nativeObject = nextNativeAdMethod.invoke(adsManager);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (nativeObject != null) {
                // Example: after five non-null ads remainingAds reaches 0. If no load is running,
                // a new batch is requested, and loading stays true until the handler clears it. A
                // null result does not count down.
                remainingAds--;
                if (remainingAds <= 0 && !loading) {
                    loading = true;
                    try {
                        Method loadAds = adsManagerClass.getMethod("loadAds");
                        loadAds.invoke(adsManager);
                    } catch (Exception e) {

                    }
                }
            }
        }
        return nativeObject;
    }

    public boolean reloadIfNeeded() {
        // Loads only when nothing has loaded and no request is in flight. The return value is the
        // current flag, not the outcome of this new request.
        if (!adsLoaded && !loading) {
            loading = true;
            if (adsManager != null) {
                try {
                    Method loadAds = adsManagerClass.getMethod("loadAds");
                    loadAds.invoke(adsManager);
                } catch (Exception e) {

                }
            }

        }
        return adsLoaded;
    }


    private Object createListenerProxy() {
        return Proxy.newProxyInstance(
                listenerClass.getClassLoader(),
                new Class[]{listenerClass},
                new NativeAdsHandler(this));
    }

}
