/*
 * Construction and refresh() pick a unit by weight and start one provider, giving it a Callback
 * bound to that provider. A ready view replaces whatever the frame holds; a failure from any
 * provider other than the self banner reloads the self banner, guarded by fellBack.
 */
package app.ads;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Banner frame: picks a banner unit, loads Facebook for "facebook" and the self banner otherwise,
 * and shows the view it is handed. A failure falls back to the self banner once per refresh.
 */
public class BannerView extends FrameLayout {
    private AdUnit adUnit;
    private boolean fellBack;

    public BannerView(Context context) {
        super(context);
        refresh();
    }

    public void refresh() {
        // Cleared on each refresh so the new round may fall back once again.
        fellBack = false;
        adUnit = WeightedAdPicker.getInstance().pickAd(AdManager.bannerType, null);
        if (adUnit != null && "facebook".equals(adUnit.name)) {
            load(FacebookBannerAdapter.getInstance());
        } else {
            load(SelfBannerAdapter.getInstance());
        }
    }

    private void load(AdProvider provider) {
        provider.load(getContext(), new Callback(provider), adUnit);
    }

    private void showView(AdProvider provider, View view) {
        // The provider's own view wins; the view passed to the callback is used only when the
        // provider returns null.
        View adView = provider.getView();
        if (adView == null) {
            adView = view;
        }
        if (adView == null) {
            return;
        }
        removeAllViews();
        // A view still attached elsewhere, such as one from a shared provider instance, must be
        // detached first or addView throws.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        // 320 dp in pixels, e.g. density 2 gives 640; the height follows the content.
        int width = (int) (320 * getResources().getDisplayMetrics().density);
        addView(adView, new LayoutParams(width, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    private class Callback implements AdCallback {
        private final AdProvider provider;

        Callback(AdProvider provider) {
            this.provider = provider;
        }

        @Override
        public void onAdViewReady(View view) {
            showView(provider, view);
        }

        @Override
        public void onAdFailed() {
            // A failure of the self banner itself ends the round with no retry.
            if (!fellBack && provider != SelfBannerAdapter.getInstance()) {
                fellBack = true;
                AdLog.log("self", AdManager.bannerType, "fall back to self");
                load(SelfBannerAdapter.getInstance());
            }
        }

        @Override
        public void onAdShown() {
            AdLog.log(adUnit != null ? adUnit.name : "self", AdManager.bannerType, "shown");
        }
    }
}
