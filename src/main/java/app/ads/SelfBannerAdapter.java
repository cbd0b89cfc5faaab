/*
 * Banner provider for the app's own ads. load picks an ad from AdRepository for the banner type,
 * builds a NativeAdView for it and attaches a SelfBannerListener. load clears the loaded flag
 * without setting it; getView clears it again and reports a show event for the picked ad.
 */
package app.ads;

import android.content.Context;
import android.view.View;

public class SelfBannerAdapter extends AdProvider {
    private static SelfBannerAdapter INSTANCE = new SelfBannerAdapter();

    NativeAdView view;

    private SelfAd adData;

    /**
     * Package-visible, and only cleared within this class.
     */
    boolean loaded;

    private SelfBannerAdapter(){

    }

    public static AdProvider getInstance(){
        return INSTANCE;
    }

    @Override
    public void load(Context context, AdCallback listener, AdUnit adUnit) {
        this.listener = listener;
        this.adUnit = adUnit;
        loaded = false;

        AdLog.log("self", AdManager.bannerType, "load start");
        adData = AdRepository.getInstance().pickAd(AdManager.bannerType, null);

        // When no ad is available, the previous view stays in place and the listener is not told.
        if(adData != null) {
            view = new NativeAdView(context);
            view.setListener(createListener());

            view.bind(adData);
            AdLog.log("self", AdManager.bannerType, "load end");
        }
    }

    @Override
    public View getView() {
        loaded = false;
        // Each getView call reports a show for the current adData, which is null if the last load
        // found no ad.
        StatsReporter.getInstance().reportEvent(null, AdManager.bannerType, "show", adData);
        return view;
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    private NativeAdListener createListener(){
        return new SelfBannerListener(this);
    }
}
