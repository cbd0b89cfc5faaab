/*
 * Singleton that picks, shows and tracks interstitials. loadAd and showAd both apply a
 * per-placement time gap and the configured control rules, pick a unit through WeightedAdPicker,
 * and fall back to a "self" adapter when the pick is not loaded. The show itself is posted to the
 * main looper. In showAd, SHOW_BEFORE picks and decides, while SHOW_AFTER shows with a random
 * delay. Adapter events return through InterstitialManagerCallback. Every listener notification is
 * posted to the handler. Posted tasks read currentAd when they run.
 */
package app.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.velriza.lib.AdListener;
import com.velriza.lib.SDKAgent;

public class InterstitialManager {

    private static InterstitialManager instance = new InterstitialManager();
    /**
     * The adapter that posted show tasks display. It is replaced by each pick, so a task runs
     * against the latest value.
     */
    InterstitialAdapter currentAd;
    /**
     * The unit reported to the listener: either the picked unit or a synthetic unit named "self"
     * (or named after the adapter's network in SHOW_BEFORE).
     */
    AdUnit currentInfo;
    AdListener adListener;
    String placement;
    /**
     * Set when a "home" placement is shown and cleared by notifyClosed; HomeAdTimeoutTask checks
     * it.
     */
    boolean homeShowing;
    private Context context;
    private boolean shown;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Carries a SHOW_BEFORE call's decision to show on to the next SHOW_AFTER call.
     */
    private boolean pendingShow;
    long lastLoadTime = 0;
    /**
     * Gap in milliseconds, where -1 means not yet read. loadAd re-reads it on every call, while
     * showAd reads it only while it is still -1.
     */
    private int intervalMillis = -1;

    public static InterstitialManager getInstance() {
        return instance;
    }

    final InterstitialListener createCallback() {
        return new InterstitialManagerCallback(this);
    }

    public void loadAd(Context context, String placement, AdListener listener) {
        this.placement = placement;
        this.context = context;
        this.adListener = listener;

        // For example, a configured gap of 30 seconds gives 30000 ms.
        intervalMillis = AdConfig.getInstance().getAdGap(AdManager.interstitialType) * 1000;
        lastLoadTime = DataCache.getInstance().getLoadTime(AdManager.interstitialType, placement, null);
        long elapsed = System.currentTimeMillis() - lastLoadTime;
        // The call is suppressed only when the last show lies 1 to intervalMillis-1 ms in the
        // past. With a 30000 ms gap, a show 12 s ago blocks; a stored time later than now gives a
        // negative elapsed and does not block. This branch only logs and notifies no listener.
        if (elapsed > 0 && elapsed < intervalMillis) {
            AdLog.log("Gap is done!");
        } else if (AdConfig.getInstance().getCtrlRules() != null && ConditionMatcher.matches(AdConfig.getInstance().getCtrlRules(), AdManager.interstitialType, placement, null)) {
            this.notifyNoAdFound();
            AdLog.log("Ctrl is done!");
        } else {
            // A null pick ends the call without notifying the listener.
            currentInfo = WeightedAdPicker.getInstance().pickAd(AdManager.interstitialType, placement);

            if (currentInfo != null) {
                // Created before the fallback so it forwards events for whichever adapter ends up
                // shown.
                InterstitialListener callback = createCallback();
                currentAd = InterstitialFactory.getInterstitial(currentInfo.name);
                // When the picked network has no adapter, or its adapter is not loaded, a self
                // adapter is loaded with AdManager's context, but only if config allows self
                // interstitials.
                if (currentAd == null || !currentAd.isLoaded()) {
                    if (AdConfig.getInstance().isAllowed(AdManager.interstitialType)) {
                        currentInfo = new AdUnit();
                        currentInfo.type = AdManager.interstitialType;
                        currentInfo.name = "self";
                        currentInfo.placement = placement;
                        currentAd = SelfInterstitialAdapter.create();
                        currentAd.load(AdManager.getInstance().getContext(), currentInfo);
                    } else {
                        AdLog.log("All no fill!");
                    }
                }

                // A self adapter is shown only if it reports loaded right after load returns;
                // otherwise nothing is posted and no listener hears of it.
                if (currentAd != null && currentAd.isLoaded()) {
                    try {
                        handler.post(new AdLoadTask(this, context, callback, placement));
                        // Home placements get an 8000 ms timeout that closes the ad if it is still
                        // showing.
                        if ("home".equals(placement)) {
                            homeShowing = true;
                            handler.postDelayed(new HomeAdTimeoutTask(this), 8000L);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // This is in finally, so the shown notification goes out even if posting
                        // threw.
                        this.notifyShown(currentInfo);
                    }
                }
            }
        }
    }

    /**
     * record enables the gap check. mode 1 picks and gates on delayConfig readiness. mode 2 shows
     * with the configured delay. With no delayConfig, or with any other mode, the adapter from an
     * earlier call is shown. Only a loaded adapter is shown and reported as shown.
     */
    public void showAd(Context context, boolean record, int mode, String placement, AdListener listener) {
        this.placement = placement;
        this.context = context;
        this.adListener = listener;

        if (record) {
            // The gap is read lazily; a value already set by loadAd is reused.
            if (intervalMillis == -1) {
                intervalMillis = AdConfig.getInstance().getAdGap(AdManager.interstitialType) * 1000;
            }
            lastLoadTime = DataCache.getInstance().getLoadTime(AdManager.interstitialType, placement, null);
            long elapsed = System.currentTimeMillis() - lastLoadTime;
            // Same window as in loadAd, but here the call returns with no other effect.
            if (elapsed > 0 && elapsed < intervalMillis) {
                AdLog.log("Gap is done!");
                return;
            }
        }

        // A matching control rule reports no ad and skips showing, whatever the mode.
        if (AdConfig.getInstance().getCtrlRules() != null && ConditionMatcher.matches(AdConfig.getInstance().getCtrlRules(), AdManager.interstitialType, placement, null)) {
            this.notifyNoAdFound();
            AdLog.log("Ctrl is done!");

        } else {
            int delay = 0;
            if (AdConfig.getInstance().delayConfig != null) {
                if (mode == SDKAgent.SHOW_BEFORE) {
                    currentInfo = WeightedAdPicker.getInstance().pickAd(AdManager.interstitialType, placement);
                    if (currentInfo != null) {
                        currentAd = InterstitialFactory.getInterstitial(currentInfo.name);
                        if (!(currentAd != null && currentAd.isLoaded())) {
                            AdLog.log("All no fill!");
                            if (AdConfig.getInstance().isAllowed(AdManager.interstitialType)) {
                                currentInfo = new AdUnit();
                                currentInfo.type = AdManager.interstitialType;
                                currentInfo.name = "self";
                                currentInfo.placement = placement;
                                try {
                                    currentAd = SelfInterstitialAdapter.create();
                                    currentAd.load(AdManager.getInstance().getContext(), currentInfo);
                                } catch (Exception e) {
                                    AdLog.log("load self error", e);
                                }
                            }
                        } else {
                            // When the picked adapter is loaded, currentInfo is replaced by a unit
                            // named after the adapter's class so that delayConfig is keyed by
                            // network. An unrecognised class is keyed as "self".
                            currentInfo = new AdUnit();
                            currentInfo.type = AdManager.interstitialType;
                            currentInfo.placement = placement;
                            currentInfo.name = "self";
                            if (currentAd instanceof AdMobInterstitial) {
                                currentInfo.name = "admob";
                            } else if (currentAd instanceof FacebookInterstitialAdapter) {
                                currentInfo.name = "facebook";
                            } else if (currentAd instanceof FbNativeDialogAd) {
                                currentInfo.name = "fbnative";
                            }
                        }
                        // delayConfig decides per network name whether SHOW_BEFORE shows; a false
                        // result clears pendingShow and returns.
                        if (!AdConfig.getInstance().delayConfig.shouldShow(currentInfo.name)) {
                            pendingShow = false;
                            return;
                        }
                        // The ad is shown below with no delay, and this flag tells the following
                        // SHOW_AFTER call not to show it again.
                        pendingShow = true;
                    }
                } else if (mode == SDKAgent.SHOW_AFTER) {
                    // SHOW_AFTER reuses currentInfo from an earlier call. With none, nothing is
                    // shown, because the check below needs currentInfo.
                    if (currentInfo != null) {
                        if (pendingShow) {
                            pendingShow = false;
                            return;
                        }
                        pendingShow = false;
                        // Reached when no SHOW_BEFORE call showed the ad; the delay is drawn for
                        // this network name from delayConfig.
                        delay = AdConfig.getInstance().delayConfig.randomDelay(currentInfo.name);
                    }
                }
            }
            // Example: a delay of 1500 posts DelayedShowTask 1.5 s later, and a delay of 0 posts
            // ShowTask at once. In both cases the shown notification is sent now, before the task
            // runs.
            if (currentAd != null && currentAd.isLoaded() && currentInfo != null) {
                AdLog.log(currentInfo.name, currentInfo.type, "will show!");
                if (delay > 0) {
                    handler.postDelayed(new DelayedShowTask(this, context, placement), delay);
                } else {
                    handler.post(new ShowTask(this, context, placement));
                }
                notifyShown(currentInfo);
            }
        }
    }

    public void preloadAds() {
        InterstitialFactory.preload();
    }

    public void closeAd() {
        // Called on dismiss and on the home timeout; the adapter itself stays in currentAd.
        if (currentAd != null) {
            currentAd.clearListener();
        }
    }

    /**
     * Each notifier is posted only if a listener is set now, and the notifier reads adListener
     * again when it runs.
     */
    final void notifyNoAdFound() {
        if (adListener != null) {
            handler.post(new NoAdFoundNotifier(this));
        }
    }

    final void notifyLoadSucceeded(AdUnit adUnit) {
        if (adListener != null) {
            handler.post(new AdLoadedNotifier(this, adUnit));
        }
    }

    final void notifyClicked() {
        if (adListener != null) {
            handler.post(new AdClickedNotifier(this));
        }
    }

    private void notifyShown(AdUnit adUnit) {
        shown = true;
        if (adListener != null) {
            handler.post(new AdShownNotifier(this, adUnit));
        }
    }

    /**
     * Clearing homeShowing here makes any pending HomeAdTimeoutTask do nothing.
     */
    final void notifyClosed(AdUnit adUnit) {
        shown = false;
        homeShowing = false;
        if (adListener != null) {
            handler.post(new AdClosedNotifier(this, adUnit));
        }
    }

    public boolean isShown() {
        return shown;
    }


}
