/*
 * Keeps a single banner view and attaches it to the content frame of whichever Activity asks for
 * it. showBanner builds the view lazily and does nothing if a child with the banner's tag is
 * already present. Otherwise it detaches the view from its previous parent and adds it at the
 * requested gravity, centred horizontally. removeBanner finds the view by that tag and removes it,
 * and refresh forwards to the view. All state lives in the one static instance, so every Activity
 * shares the same view.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds one banner view shared by every Activity. The view is built on the application context, so
 * it keeps no Activity alive.
 */
public class BannerManager {

    private static BannerManager instance = new BannerManager();
    private BannerView bannerView;

    public static BannerManager getInstance() {
        return instance;
    }


    public void showBanner(Context context, int gravity) {
        // Non-Activity contexts are ignored because the content frame can only be looked up
        // through an Activity.
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        try {


            if (bannerView == null) {
                bannerView = createBannerView(activity.getApplicationContext());
            }
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            for (int i = 0; i < content.getChildCount(); i++) {
                View childView = content.getChildAt(i);
                // Matching is by tag (the Integer 100 set in createBannerView), not by reference,
                // so any other child tagged 100 in this frame also counts as already shown.
                if (bannerView.getTag().equals(childView.getTag())) {
                    return;
                }
            }
            // A View can have only one parent, so addView below would throw if the banner were
            // still attached to another Activity's frame.
            if (bannerView.getParent() != null) {
                ViewGroup parent = (ViewGroup) bannerView.getParent();
                parent.removeView(bannerView);
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // For example, Gravity.BOTTOM gives bottom-centre; the horizontal-centre bit is always
            // added.
            params.gravity = gravity | Gravity.CENTER_HORIZONTAL;

            content.addView(bannerView, params);
        } catch (Exception e) {
            AdLog.log("add banner error!", e);
        }

    }

    public void dismiss() {
        AdInitializer.init(AdManager.getInstance().getContext());
    }

    private static BannerView createBannerView(Context context) {
        BannerView bannerView = new BannerView(context);
        // This tag is the value showBanner and removeBanner compare children against.
        bannerView.setTag(100);
        return bannerView;
    }

    public void removeBanner(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        try {
            if (bannerView != null) {
                ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
                for (int i = 0; i < content.getChildCount(); i++) {
                    View childView = content.getChildAt(i);
                    // Only the first matching child is removed.
                    if (bannerView.getTag().equals(childView.getTag())) {
                        content.removeViewAt(i);
                        return;
                    }
                }
            }
        } catch (Exception e) {
            AdLog.log("remove banner error!", e);
        }
    }

    public void refresh() {
        if (bannerView != null) {
            bannerView.refresh();
        }
    }

}
