/*
 * Runs on the main looper through SelfIconManager.cacheIcon. When icon ads are allowed, it picks
 * an icon ad, creates the icon view and attaches it to the manager's container on first use, then
 * binds the picked data to it. Any exception is logged.
 */
package app.ads;

import android.widget.RelativeLayout;

class IconCacheTask implements Runnable {

    final SelfIconManager manager;

    IconCacheTask(final SelfIconManager selfIconManager) {
        manager = selfIconManager;
    }

    @Override
    public void run() {
        try {
            if (AdConfig.getInstance().isAllowed(AdManager.iconType)) {
                manager.iconData = AdRepository.getInstance().pickAd(AdManager.iconType, null);
                if (manager.iconView == null) {
                    // Created once per bound Activity.
                    manager.iconView = new IconView(manager.activity);
                    final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // The container comes from bindActivity; if bindActivity has not run,
                    // container is null and the exception is caught below.
                    manager.container.addView(manager.iconView, layoutParams);
                }
                // bind runs on every call, so each refresh can swap the displayed ad while the
                // view itself is reused.
                manager.iconView.bind(manager.iconData);
                AdLog.log("self", AdManager.iconType, "cache end!");
            }
        } catch (Exception e) {
            AdLog.log("cache Icon error", e);
        }
    }

}
