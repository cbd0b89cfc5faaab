/*
 * Drives Unity Ads only through reflection, so a missing SDK class or method is caught and logged
 * rather than failing at build or link time. load initialises the SDK once, passing the game id
 * and a dynamic proxy as its listener. isLoaded and show then call the SDK's static methods with
 * the zone. The proxy's handler forwards start, finish and error events to the AdEventListener
 * stored by the latest show call.
 */
package app.ads;

import android.app.Activity;
import android.text.TextUtils;

import com.velriza.lib.SDKAgent;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

/**
 * Unity Ads video, reached by reflection. Game id = the video unit's unitId, zone =
 * AdManager.rewardedVideoZone.
 */
public class UnityVideoAd extends VideoAdBase {
    private static final String NAME = "unity";
    /**
     * A single shared instance; its listener field is overwritten by each show.
     */
    private static UnityVideoAd instance = new UnityVideoAd();

    private Class unityAdsClass;
    /**
     * Set only after initialize is invoked without throwing, so a failed attempt lets the next
     * load try again.
     */
    private boolean initialized = false;
    private AdEventListener listener;

    private UnityVideoAd() {
    }

    public static UnityVideoAd getInstance() {
        return instance;
    }

    /**
     * Initialises Unity Ads once; it then loads by itself. Needs a current activity, a game id and a zone.
     */
    public void load() {
        if (initialized) {
            return;
        }
        Activity activity = SDKAgent.getCurrentActivity();
        String gameId = findGameId();
        if (activity == null || TextUtils.isEmpty(gameId) || TextUtils.isEmpty(AdManager.rewardedVideoZone)) {
            AdLog.log(NAME, AdManager.videoType, "no activity, game id or zone");
            return;
        }
        try {
            Class listenerClass = Class.forName("com.unity3d.ads.IUnityAdsListener");
            unityAdsClass = Class.forName("com.unity3d.ads.UnityAds");
            // The proxy implements the SDK listener interface and uses that interface's class
            // loader, so the SDK sees an object of its own type.
            Object proxy = Proxy.newProxyInstance(listenerClass.getClassLoader(),
                    new Class[]{listenerClass}, new UnityListenerHandler());
            // If the SDK lacks this (Activity, String, listener) signature, the exception is
            // caught below and initialized stays false.
            Method initialize = unityAdsClass.getMethod("initialize", Activity.class, String.class, listenerClass);
            initialize.invoke(null, activity, gameId, proxy);
            initialized = true;
            AdLog.log(NAME, AdManager.videoType, "initialize " + gameId);
        } catch (Exception e) {
            AdLog.error("unity initialize error", e);
        }
    }

    /**
     * Defaults to the first video slot unit and prefers one named "unity". Example: for units [a,
     * unity] the unity unit's unitId is returned; for [a, b], a's. Returns null when there are no
     * units.
     */
    private static String findGameId() {
        List units = WeightedAdPicker.getInstance().getSlotItems(AdManager.videoType);
        if (units == null || units.isEmpty()) {
            return null;
        }
        AdUnit unit = (AdUnit) units.get(0);
        for (Object o : units) {
            if (NAME.equals(((AdUnit) o).name)) {
                unit = (AdUnit) o;
                break;
            }
        }
        return unit.unitId;
    }

    @Override
    public boolean isLoaded() {
        if (!initialized || unityAdsClass == null || TextUtils.isEmpty(AdManager.rewardedVideoZone)) {
            return false;
        }
        try {
            Method isReady = unityAdsClass.getMethod("isReady", String.class);
            // Boolean.TRUE.equals also turns a null return into false.
            return Boolean.TRUE.equals(isReady.invoke(null, AdManager.rewardedVideoZone));
        } catch (Exception e) {
            AdLog.error("unity isReady error", e);
            return false;
        }
    }

    @Override
    public void show() {
        // Reuses the listener from the previous show call, which may be null.
        show(listener);
    }

    @Override
    public void show(AdEventListener l) {
        // The listener is stored before the checks, so the failure paths and later SDK callbacks
        // all report to it.
        listener = l;
        Activity activity = SDKAgent.getCurrentActivity();
        if (!initialized || unityAdsClass == null || activity == null) {
            if (listener != null) {
                listener.onRequestFailed();
            }
            return;
        }
        try {
            Method show = unityAdsClass.getMethod("show", Activity.class, String.class);
            show.invoke(null, activity, AdManager.rewardedVideoZone);
        } catch (Exception e) {
            AdLog.error("unity show error", e);
            if (listener != null) {
                listener.onRequestFailed();
            }
        }
    }

    @Override
    public void destroy() {
        // Only drops the listener; the SDK stays initialised and later callbacks find no one to
        // notify.
        listener = null;
    }

    /**
     * Unity Ads pauses and resumes its own player.
     */
    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    /**
     * Forwards IUnityAdsListener calls to the current AdEventListener.
     */
    private class UnityListenerHandler implements InvocationHandler {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            String name = method.getName();
            // Object methods called on the proxy also arrive here, so they are answered with
            // identity semantics instead of being forwarded.
            if ("hashCode".equals(name)) {
                return System.identityHashCode(proxy);
            } else if ("equals".equals(name)) {
                return args != null && args.length == 1 && proxy == args[0];
            } else if ("toString".equals(name)) {
                return "UnityAdsListener@" + Integer.toHexString(System.identityHashCode(proxy));
            }
            AdLog.log(NAME, AdManager.videoType, name);
            // The listener is read once into a local, so a concurrent destroy cannot null it
            // between the check and the call.
            AdEventListener l = listener;
            if ("onUnityAdsStart".equals(name)) {
                if (l != null) {
                    l.onImpression();
                }
            } else if ("onUnityAdsFinish".equals(name)) {
                if (l != null) {
                    l.onDismissed();
                }
            } else if ("onUnityAdsError".equals(name)) {
                // Logs the second callback argument when one is present.
                AdLog.log(NAME, AdManager.videoType, "error " + (args != null && args.length > 1 ? args[1] : ""));
                if (l != null) {
                    l.onRequestFailed();
                }
            }
            return null;
        }
    }
}
