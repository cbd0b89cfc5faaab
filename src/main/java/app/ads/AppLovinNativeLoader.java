/*
 * Starts once from init(), which looks up the AppLovin SDK and its native ad service by
 * reflection, then asks the service for a batch of three ads through a dynamic proxy listener. The
 * proxy's callbacks reach onLoaded or onFailed, which clear the loading flag and, on success,
 * append the ads to the shared list. isReady() and getNativeAd() read that list under the instance
 * lock and start the next batch when it is empty. The loading flag stops a second request from
 * starting while one is pending.
 */
package app.ads;

import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads AppLovin native ads through reflection, so the AppLovin library is needed only at run time.
 */
public class AppLovinNativeLoader {
    private static AppLovinNativeLoader instance = new AppLovinNativeLoader();
    private static final int LOAD_COUNT = 3;

    private Object nativeAdService;
    private Class listenerClass;
    private final List ads = new ArrayList();
    private boolean loading = false;
    private boolean initialized = false;

    private AppLovinNativeLoader() {
    }

    public static AppLovinNativeLoader getInstance() {
        return instance;
    }

    /**
     * Runs once, when the unit has an id, and starts the first load.
     */
    public void init(Context context, AdUnit adUnit) {
        // initialized is set before the reflection calls, so a failed SDK lookup is not retried
        // and every later call returns here.
        if (initialized || adUnit == null || TextUtils.isEmpty(adUnit.unitId)) {
            return;
        }
        initialized = true;
        try {
            Class sdkClass = Class.forName("com.applovin.sdk.AppLovinSdk");
            listenerClass = Class.forName("com.applovin.nativeAds.AppLovinNativeAdLoadListener");
            // getInstance is static, so null is passed as the receiver.
            Object sdk = sdkClass.getMethod("getInstance", Context.class).invoke(null, context);
            nativeAdService = sdkClass.getMethod("getNativeAdService").invoke(sdk);
        } catch (Exception e) {
            AdLog.error("applovin native init error", e);
            return;
        }
        loadAds();
    }

    private synchronized void loadAds() {
        // Nothing loads without a service, meaning init() has not run or failed; while a request
        // is pending, further calls return at once.
        if (nativeAdService == null || loading) {
            return;
        }
        loading = true;
        try {
            Class serviceClass = Class.forName("com.applovin.nativeAds.AppLovinNativeAdService");
            Method load = serviceClass.getMethod("loadNativeAds", int.class, listenerClass);
            // The listener interface is known only at run time, so a Proxy implements it and
            // LoadHandler forwards its calls.
            Object listener = Proxy.newProxyInstance(listenerClass.getClassLoader(),
                    new Class[]{listenerClass}, new LoadHandler());
            load.invoke(nativeAdService, LOAD_COUNT, listener);
        } catch (Exception e) {
            // No callback will arrive after a throw, so the flag is cleared here; otherwise
            // loading would stay true and no later call could start a batch.
            loading = false;
            AdLog.error("applovin native load error", e);
        }
    }

    /**
     * True while a loaded ad is left. When none is left and no load is running (after a failure),
     * a new load starts.
     */
    public synchronized boolean isReady() {
        if (ads.isEmpty()) {
            loadAds();
            return false;
        }
        return true;
    }

    /**
     * Hands out the next loaded ad, or null. A new load starts once none are left.
     */
    public Object getNativeAd() {
        Object ad = null;
        boolean empty;
        synchronized (this) {
            if (!ads.isEmpty()) {
                ad = ads.remove(0);
            }
            // Emptiness is read under the lock, but loadAds() runs outside it and takes the lock
            // itself. Taking the last ad, e.g. the third of three, starts the next batch at once.
            empty = ads.isEmpty();
        }
        if (empty) {
            loadAds();
        }
        return ad;
    }

    synchronized void onLoaded(List loaded) {
        // Clearing the flag lets the next empty-list check start another batch.
        loading = false;
        if (loaded != null) {
            ads.addAll(loaded);
        }
        AdLog.log("applovin", AdManager.nativeType, "loaded " + (loaded == null ? 0 : loaded.size()));
    }

    synchronized void onFailed(int code) {
        loading = false;
        AdLog.log("applovin", AdManager.nativeType, "load failed " + code);
    }

    private class LoadHandler implements InvocationHandler {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            String name = method.getName();
            // Object methods also reach the handler; answering them by identity keeps the proxy
            // usable wherever it is hashed or compared.
            if ("hashCode".equals(name)) {
                return System.identityHashCode(proxy);
            } else if ("equals".equals(name)) {
                return args != null && args.length == 1 && proxy == args[0];
            } else if ("toString".equals(name)) {
                return "AppLovinNativeAdLoadListener@" + Integer.toHexString(System.identityHashCode(proxy));
            } else if ("onNativeAdsLoaded".equals(name)) {
                // The first argument is taken as the list of ads; a missing one becomes null,
                // which onLoaded logs as 0.
                onLoaded(args != null && args.length > 0 ? (List) args[0] : null);
            } else if ("onNativeAdsFailedToLoad".equals(name)) {
                // A missing or non-Integer code is reported as -1.
                onFailed(args != null && args.length > 0 && args[0] instanceof Integer ? (Integer) args[0] : -1);
            }
            // Any other method is ignored and returns null.
            return null;
        }
    }
}
