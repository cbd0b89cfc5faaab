package app.ads;

import android.content.Context;

/**
 * Marks the self banner loaded and hands its view on; a click reports a click and opens the ad.
 */
class SelfBannerListener implements NativeAdListener {
    private final SelfBannerAdapter adapter;

    SelfBannerListener(SelfBannerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onAdLoaded(SelfAd ad) {
        AdLog.log("self", AdManager.bannerType, "load success");
        adapter.loaded = true;
        if (adapter.listener != null) {
            adapter.listener.onAdViewReady(adapter.view);
        }
    }

    @Override
    public void onAdClicked(SelfAd ad) {
        AdLog.log("self", AdManager.bannerType, "clicked");
        StatsReporter.getInstance().reportEvent(null, AdManager.bannerType, "click", ad);
        Context context = adapter.view != null ? adapter.view.getContext() : AdManager.getInstance().getContext();
        AdReporter.openAdLink(context, ad, AdManager.bannerType);
    }
}
