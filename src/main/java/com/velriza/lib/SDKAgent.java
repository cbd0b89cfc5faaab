/*
 * A static facade that a game calls to drive ads: lifecycle hooks, show and hide calls for
 * interstitials, videos, banners, native ads, icons, offers and push, plus setters that write into
 * shared static fields of AdManager, AdLoadState and ResourceUtils. onCreate must run first
 * because it stores the activity that onResume later uses, and onResume creates the SessionTracker
 * that onPause stops. Each show method does nothing while AdManager.isAdDelayed returns true,
 * whereas the hide methods always run. View work is posted to the UI thread through runOnUiThread
 * as small task objects.
 */
package com.velriza.lib;

import android.app.Activity;
import android.content.Context;

import app.ads.AdConfig;
import app.ads.AdInitializer;
import app.ads.InterstitialManager;
import app.ads.AdLoadState;
import app.ads.AdLog;
import app.ads.AdManager;
import app.ads.AdRepository;
import app.ads.BannerManager;
import app.ads.BackgroundTask;
import app.ads.ConditionMatcher;
import app.ads.DataCache;
import app.ads.GeoUpdater;
import app.ads.HideBannerTask;
import app.ads.HideIconTask;
import app.ads.HideNativeTask;
import app.ads.InitUiTask;
import app.ads.VideoAdManager;
import app.ads.NativeAdController;
import app.ads.NotificationAdManager;
import app.ads.ResourceUtils;
import app.ads.SelfIconManager;
import app.ads.SessionListener;
import app.ads.SessionTracker;
import app.ads.ShowBannerTask;
import app.ads.ShowDefaultBannerTask;
import app.ads.ShowExitTask;
import app.ads.ShowIconTask;
import app.ads.ShowNativeTask;
import app.ads.WebAdLauncher;
import app.ads.WebAdManager;

public class SDKAgent {

    /**
     * Placement names passed with interstitial requests; onResume uses PAGE_SWITCHIN for the
     * interstitial it shows when the user returns.
     */
    public static final String PAGE_MAIN = "main";
    public static final String PAGE_PAUSE = "pause";
    public static final String PAGE_HOME = "home";
    public static final String PAGE_EXIT = "exit";
    public static final String PAGE_APPOUT = "appout";
    public static final String PAGE_SWITCHIN = "switchin";

    public static final String EVENT_SHOW = "show";
    public static final String EVENT_CLICK = "click";
    public static final String EVENT_INSTALL = "install";

    // Whether an interstitial should be shown on the next resume
    private static boolean pendingShowOnResume;

    /**
     * Arms a one-shot interstitial for the next onResume. It fires only while
     * AdLoadState.homeShowInterstitial is true and otherwise stays armed. Returns the value just
     * stored.
     */
    public static boolean setPendingShowOnResume(boolean resume) {
        pendingShowOnResume = resume;
        return pendingShowOnResume;
    }

    private static Activity currentActivity;
    private static SessionTracker sessionTracker;


    /**
     * Writes the zone straight into the static AdManager.rewardedVideoZone.
     */
    public static void setUntiyZoneId(String rewardedVideoZone) {
        AdManager.rewardedVideoZone=rewardedVideoZone;
    }

    public static void setPackageName(String packageName)
    {
        ResourceUtils.packageName = packageName;
    }

    /**
     * Refreshes the banner and closes any interstitial; the context argument is not used.
     */
    public static void onDestroy(Context context)
    {
        BannerManager.getInstance().refresh();
        InterstitialManager.getInstance().closeAd();
    }

    /**
     * Records act as the activity that onResume later uses, and clears any pending show left over
     * from an earlier activity.
     */
    public static void onCreate(Activity act) {
        startBackgroundTask();
        SDKAgent.currentActivity = act;

        pendingShowOnResume = false;
        initLayoutOnUi(act);
        initAdPlatform(act);

        initNativeAd(act);

        initIcon(act);
    }

    private static void startBackgroundTask() {
        new Thread(new BackgroundTask()).start();
    }

    private static void initLayoutOnUi(Activity act) {
        act.runOnUiThread(new InitUiTask());
    }

    public static void onPause() {
        VideoAdManager.getInstance().pauseAd();
        // The listener is detached before stop so the stopping tracker cannot call back. onResume
        // must have run before this, since it creates sessionTracker.
        sessionTracker.setListener(null);
        sessionTracker.stop();
    }

    public static void onResume() {
        VideoAdManager.getInstance().resumeAd();
        // A fresh tracker is built on each resume, bound to the activity stored by onCreate.
        sessionTracker = new SessionTracker(currentActivity);
        sessionTracker.setListener(new SessionListener());
        sessionTracker.start();

        // The flag is cleared after the call, so the interstitial is tried only once per arming,
        // even if InterstitialManager throws and the error is only logged.
        if (AdLoadState.homeShowInterstitial && pendingShowOnResume) {
            showInterstitial(currentActivity, false, SHOW_NONE, PAGE_SWITCHIN, null);
            pendingShowOnResume = false;
        }
    }

    /**
     * This overload and the next one ask InterstitialManager to load the ad for the placement,
     * while the five-argument form calls showAd instead.
     */
    public static void showInterstitial(Activity activity, String placement) {
        showInterstitial(activity, placement, null);
    }

    public static void showInterstitial(Activity activity, String placement, AdListener listener) {
        if (!AdManager.isAdDelayed()) {
            try {
                InterstitialManager.getInstance().loadAd(activity, placement, listener);
            } catch (Exception e) {
               AdLog.error("showInterstitial error! with adListener",e);
            }
        }
    }

    /**
     * showAfterVideo takes one of SHOW_NONE, SHOW_BEFORE or SHOW_AFTER. Exceptions from the
     * manager are logged and never reach the caller.
     */
    public static void showInterstitial(Activity activity, boolean isShowVideo, int showAfterVideo, String placement, AdListener listener)  {
        if (!AdManager.isAdDelayed()) {
            try {
                InterstitialManager.getInstance().showAd(activity, isShowVideo, showAfterVideo, placement, listener);
            } catch (Exception e) {
                AdLog.error("showInterstitial error! with adListener",e);
            }
        }
    }

    public static final int SHOW_NONE = 0;
    public static final int SHOW_BEFORE = 1;
    public static final int SHOW_AFTER = 2;


    /**
     * Show rewarded video ads; "listener" receives the ad callbacks.
     */
    public static void showVideo(Activity activity, AdListener listener) {
        // The activity argument is not passed on; VideoAdManager receives only the listener.
        if (!AdManager.isAdDelayed()) {
            try {
                VideoAdManager.getInstance().showInterstitial(listener);
            } catch (Exception e) {
                AdLog.error("showVideo error! with adListener",e);
            }
        }
    }

    private static void initAdPlatform(Activity context) {
        AdInitializer.init(context);
    }

    public static boolean hasVideo() {
        return VideoAdManager.getInstance().canShowInterstitial();
    }

    private static void initNativeAd(Activity context) {
        NativeAdController.getInstance().attachToActivity(context);
    }

    /**
     * Position and size are handed unchanged to ShowNativeTask, which runs on the UI thread.
     */
    public static void showNative(Activity act, int x, int y, int w, int h) {
        if (!AdManager.isAdDelayed()) {
            act.runOnUiThread(new ShowNativeTask(x, y, w, h));
        }
    }

    public static boolean hasNative() {
        return NativeAdController.getInstance().isNativeReady();
    }

    public static void hideNative(Activity act) {
        act.runOnUiThread(new HideNativeTask());
    }

    private static void initIcon(Activity act) {
        SelfIconManager.getInstance().bindActivity(act);
    }

    public static void hideIcon(Activity act) {
        act.runOnUiThread(new HideIconTask());
    }

    public static void showIcon(Activity act, int x, int y, int w, int h, IconClickListener listener) {
        if (!AdManager.isAdDelayed()) {
            act.runOnUiThread(new ShowIconTask(x, y, w, h, listener));
        }
    }

    public static boolean hasIcon() {
        return SelfIconManager.getInstance().isIconReady();
    }

    public static void showExit(Activity act, ExitListener listener) {
        if (!AdManager.isAdDelayed()) {
            // While ads are delayed no exit task is posted, so the listener is not called from
            // here.
            act.runOnUiThread(new ShowExitTask(act, listener));
        }
    }


    public static void showOffer(Context context) {
        // Defaults to TASK_ALL; taskType takes one of the TASK_ constants below.
        showOffer(context, TASK_ALL);
    }

    public static void showOffer(Context context, int taskType) {
        if (!AdManager.isAdDelayed()) {
            WebAdLauncher.getInstance().launchWebAd(context, taskType);
        }
    }

    public static boolean hasOffer() {
        return WebAdLauncher.getInstance().isWebAdReady();
    }

    public static void showMore(Activity act) {
        if (!AdManager.isAdDelayed()) {
            WebAdManager.getInstance().openWebAd(act);
        }
    }

    public static boolean hasMore() {
        return WebAdManager.getInstance().canOpenWebAd();
    }

    public static void showPush(final Context context) {
        if (!AdManager.isAdDelayed()) {
            NotificationAdManager.getInstance().showNotificationAd(context);
        }
    }

    public static void showBanner(Activity act, int showTime) {
        if (!AdManager.isAdDelayed()) {
            act.runOnUiThread(new ShowBannerTask(act, showTime));
        }
    }

    public static void showBanner(Activity act) {
        if (!AdManager.isAdDelayed()) {
            act.runOnUiThread(new ShowDefaultBannerTask(act));
        }
    }

    public static void hideBanner(Activity act) {
        act.runOnUiThread(new HideBannerTask(act));
    }

    public static void setCoinUnit(String coinsType) {
        AdManager.coinsType = coinsType;
    }

    public static void updateGeo() {
        GeoUpdater.update();
    }

    public static void setDebug(boolean enabled) {
        AdLog.setDebug(enabled);
    }

    public static String getOnlineParam(String key) {
        return AdConfig.getInstance().getAppParam(key);
    }

    /**
     * Only records the current time as the exit time in DataCache; it finishes no activity.
     */
    public static void exit() {
        DataCache.getInstance().recordExit(System.currentTimeMillis());
    }

    public static final int TASK_ALL = 0;
    public static final int TASK_INSTALL = 1;
    public static final int TASK_FOLLOW = 2;

    /**
     * A single shared listener that each call to setTaskActivedListener replaces.
     */
    public static TaskActiveListener activeListener;

    public static void setTaskActivedListener(TaskActiveListener listener) {
        activeListener = listener;
    }

    public static void setFacebookTestId(String facebookTestId) {
        AdLoadState.testDeviceId = facebookTestId;
    }

    public static void setLevel(int level) {
        AdLoadState.level = level;
    }

    public static void setCoinCurrency(int coinCurrency) {
        AdLoadState.coinCurrency = coinCurrency;
    }

    public static void iconClick() {
        // Runs the icon click handling with a null argument.
        SelfIconManager.getInstance().onIconClicked(null);
    }

    public static void setHomeShowInterstitial(boolean homeShowInterstitial) {
        AdLoadState.homeShowInterstitial = homeShowInterstitial;
    }

    public static boolean hasFollowTask() {
        return AdRepository.getInstance().hasPendingFollow();
    }

    public static boolean hasFollowTaskForFeature(String feature) {
        return AdRepository.getInstance().isFollowAvailable(feature);
    }

    public static void clickFollowTaskForFeature(String feature, int state) {
        AdRepository.getInstance().markFollowed(feature, state);
    }

    public static boolean getCheckCtrl() {
        // True when ConditionMatcher finds that the ctrl rules from AdConfig match.
        return ConditionMatcher.matches(AdConfig.getInstance().getCtrlRules());
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }
}
