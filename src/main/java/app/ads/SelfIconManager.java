/*
 * Manages a single self-promoted icon overlay. bindActivity adds a hidden full-size RelativeLayout
 * to the Activity's decor view and starts caching; IconCacheTask then picks an icon ad on the main
 * looper and binds it to the view. showIcon reveals the container only when isIconReady holds and
 * starts a timer that re-caches every ad-gap interval. hideIcon hides the container and stops the
 * timer. onIconClicked reports the click and opens the ad either in a dialog or through its link.
 */
package app.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.velriza.lib.IconClickListener;

import java.util.Timer;

public class SelfIconManager {

    private static SelfIconManager instance = new SelfIconManager();
    Activity activity;
    IconView iconView;
    RelativeLayout container = null;
    SelfAd iconData;
    private Timer refreshTimer;
    private int intervalMillis = -1;

    public static SelfIconManager getInstance() {
        return instance;
    }


    public void bindActivity(Activity activity) {
        this.activity = activity;
        // Dropping the old view makes IconCacheTask create a new one inside this Activity's
        // container.
        this.iconView = null;
        this.container = new RelativeLayout(activity);
        container.setVisibility(View.GONE);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // The container is added to the decor view, so it covers the whole window and not just the
        // content frame.
        ViewGroup content = (ViewGroup) activity.getWindow().getDecorView();
        content.addView(container, params);
        cacheIcon();
    }

    public void showIcon(int width, int height, int x, int y, IconClickListener listener) {
        if (isIconReady()) {
            container.setVisibility(View.VISIBLE);
            iconView.setPosition(width, height, x, y, listener);
            startRefresh();
            AdLog.log("self", AdManager.iconType, "show");
        }
    }

    public void hideIcon() {
        if (container != null) {
            container.setVisibility(View.GONE);
        }
        stopRefresh();
    }

    public boolean isIconReady() {
        // The icon can be ready only if no control rule matches the icon type and config allows
        // icon ads.
        if ((AdConfig.getInstance().getCtrlRules() == null ||
                !ConditionMatcher.matches(AdConfig.getInstance().getCtrlRules(), AdManager.iconType, null, null))
                && AdConfig.getInstance().isAllowed(AdManager.iconType)) {
            if (iconView != null && iconView.isImageLoaded()) {
                return true;
            }
            // cacheIcon only posts work. On the main thread that task cannot have run yet, so the
            // recheck sees the same state and readiness shows up on a later call.
            cacheIcon();
            return iconView != null && iconView.isImageLoaded();
        }
        return false;
    }

    public void cacheIcon() {
        new Handler(Looper.getMainLooper()).post(new IconCacheTask(this));
    }

    public void onIconClicked(SelfAd ad) {
        // A null ad is replaced by a fresh pick; if none is available, the click is dropped
        // without a report.
        if (ad == null) {
            ad = AdRepository.getInstance().pickAd(AdManager.iconType, null);
            if (ad == null) {
                return;
            }
        }
        AdLog.log("self", AdManager.iconType, "clicked");
        StatsReporter.getInstance().reportEvent(null, AdManager.iconType, "click", ad);
        // With any control rules present, the ad opens in a dialog over the bound Activity;
        // otherwise its link is opened directly. Both paths need a bound Activity.
        if (ConditionMatcher.hasRules(AdConfig.getInstance().getCtrlRules())) {
            if (ad != null && activity != null) {
                new InterstitialDialog(activity, ad, null).show();
            }
        } else {
            if (ad != null && activity != null) {
                AdReporter.openAdLink(activity, ad, AdManager.iconType);
            }
        }

    }

    private void stopRefresh() {
        if (refreshTimer != null) {
            // A cancelled Timer cannot be scheduled again, so the field is cleared and
            // startRefresh builds a new one.
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    private void startRefresh() {
        // The null check keeps repeated showIcon calls from stacking timers.
        if (refreshTimer == null) {

            refreshTimer = new Timer();
            if (intervalMillis == -1) {
                intervalMillis = AdConfig.getInstance().getAdGap(AdManager.iconType) * 1000;
            }
            IconRefreshTask task = new IconRefreshTask(this);
            // Example: a gap of 20 seconds gives a first refresh 20000 ms after showing, then one
            // every 20000 ms. A gap of zero or less makes scheduleAtFixedRate throw.
            refreshTimer.scheduleAtFixedRate(task, intervalMillis, intervalMillis);
        }
    }

}
