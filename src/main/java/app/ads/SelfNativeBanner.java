/*
 * Builds one native banner view per load from an AdRepository ad and keeps it in the shared
 * singleton's container. layout and scale then size and place that container inside a target box.
 * Both use fitScale to keep the design aspect ratio. load must succeed before the other methods do
 * anything: layout and scale return early while container is null.
 */
package app.ads;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velriza.lib.utils.AdSize;
import com.nineoldandroids.view.ViewHelper;

/**
 * Native banner for the self ad: an AdRepository native ad bound into the velriza_native_unit
 * layout, 320 x 210 design size scaled by density. Loaded while its ad has an image cached.
 */
public class SelfNativeBanner extends BannerAdapter {
    private static SelfNativeBanner instance = new SelfNativeBanner();

    private SelfAd ad;
    private ViewGroup container;
    /**
     * Pixel size of the design box. It stays 0 until the first successful load, which sets it
     * together with container.
     */
    private int width = 0;
    private int height = 0;

    private SelfNativeBanner() {
    }

    public static SelfNativeBanner getInstance() {
        return instance;
    }

    @Override
    public void load(Context context, AdUnit config) {
        String placement = config != null ? config.placement : null;
        AdLog.log("self", AdManager.nativeType, "load start");
        ad = AdRepository.getInstance().pickAd(AdManager.nativeType, placement);
        // When no ad is found, the method returns before replacing container or size. A view from
        // an earlier load stays in place, while isLoaded now reports false.
        if (ad == null) {
            AdLog.log("self", AdManager.nativeType, "no ad");
            return;
        }

        // Example: at density 2.0 the view is 640 x 420 px; the int cast truncates fractions.
        width = (int) (320 * AdSize.getDensity());
        height = (int) (210 * AdSize.getDensity());

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so whoever takes getView must attach it.
        container = (ViewGroup) inflater.inflate(ResourceUtils.getLayoutId("velriza_native_unit"), null);
        container.setLayoutParams(new RelativeLayout.LayoutParams(width, height));

        ImageView icon = (ImageView) container.findViewById(ResourceUtils.getId("nativeAdIcon"));
        ImageView media = (ImageView) container.findViewById(ResourceUtils.getId("nativeAdMedia"));
        TextView title = (TextView) container.findViewById(ResourceUtils.getId("nativeAdTitle"));
        TextView desc = (TextView) container.findViewById(ResourceUtils.getId("nativeAdDesc"));
        TextView callToAction = (TextView) container.findViewById(ResourceUtils.getId("nativeAdCallToAction"));

        title.setText(ad.text);
        desc.setText(ad.image);
        // Falls back to "Install" when the label is null or empty.
        callToAction.setText(TextUtils.isEmpty(ad.label) ? "Install" : ad.label);
        if (!TextUtils.isEmpty(ad.link)) {
            AdManager.getFileCache().loadImage(ad.link, icon);
        }
        // pickItem records any unrecorded items as a side effect. On the first load the media
        // image can stay empty, and the items become pickable on a later load.
        AdItem item = ad.pickItem();
        if (item != null) {
            // The media image address is built with buildUrl from the same three parts used for
            // the record key.
            String url = AdLoadState.buildUrl(AdManager.domain, AdManager.getInstance().getAppKeyPrefix(), item.key);
            AdManager.getFileCache().loadImage(url, media);
        }

        // The listener keeps the ad this view was built from, even if a later load replaces the ad
        // field.
        final SelfAd clickedAd = ad;
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdLog.log("self", AdManager.nativeType, "clicked");
                StatsReporter.getInstance().reportEvent(null, AdManager.nativeType, "click", clickedAd);
                AdReporter.openAdLink(v.getContext(), clickedAd, AdManager.nativeType);
            }
        });
        AdLog.log("self", AdManager.nativeType, "load end");
    }

    public void reload(Context context, AdUnit config) {
        load(context, config);
    }

    /**
     * Same fit-into-box rule as AdMobBanner.layout(): -1 means full screen or centred, the view
     * keeps its design size and is scaled and translated into the box.
     */
    @Override
    public void layout(int widthInDesign, int heightInDesign, int x, int y) {
        if (container == null) {
            return;
        }
        // Each -1 is replaced before the clamps below, so centring uses the requested size.
        // Example: width 2000 on a 1080 px screen gives x = -460, and only then is the width
        // clamped to 1080.
        if (widthInDesign == -1) {
            widthInDesign = AdSize.getWidthPixels();
        }
        if (heightInDesign == -1) {
            heightInDesign = AdSize.getHeightPixels();
        }
        if (x == -1) {
            x = (AdSize.getWidthPixels() - widthInDesign) / 2;
        }
        if (y == -1) {
            y = (AdSize.getHeightPixels() - heightInDesign) / 2;
        }
        if (heightInDesign > AdSize.getHeightPixels()) {
            heightInDesign = AdSize.getHeightPixels();
        }
        if (widthInDesign > AdSize.getWidthPixels()) {
            widthInDesign = AdSize.getWidthPixels();
        }

        // The layout params keep the unscaled size; the fit into the box comes only from scale and
        // translation.
        RelativeLayout.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        container.setLayoutParams(layoutParams);

        float scale = fitScale(widthInDesign, heightInDesign);
        ViewHelper.setScaleX(container, scale);
        ViewHelper.setScaleY(container, scale);

        float scaledWidth = width * scale;
        float scaledHeight = height * scale;
        // View scaling pivots on the centre by default, which shifts the visual left edge by
        // (width - scaledWidth) / 2. Subtracting that offset places the scaled view centred in the
        // box. Example: width 640, scale 0.5, box x 0 and width 400: the offset is 160,
        // translation is 0 + 40 - 160 = -120, and the visual left edge lands at 40.
        float translationX0 = (width - scaledWidth) / 2;
        float translationY0 = (height - scaledHeight) / 2;
        ViewHelper.setTranslationX(container, x + (widthInDesign - scaledWidth) / 2 - translationX0);
        ViewHelper.setTranslationY(container, y + (heightInDesign - scaledHeight) / 2 - translationY0);
    }

    @Override
    public void scale(int widthInDesign, int heightInDesign) {
        if (container == null) {
            return;
        }
        if (widthInDesign == -1) {
            widthInDesign = AdSize.getWidthPixels();
        }
        if (heightInDesign == -1) {
            heightInDesign = AdSize.getHeightPixels();
        }
        if (heightInDesign > AdSize.getHeightPixels()) {
            heightInDesign = AdSize.getHeightPixels();
        }
        if (widthInDesign > AdSize.getWidthPixels()) {
            widthInDesign = AdSize.getWidthPixels();
        }

        float scale = fitScale(widthInDesign, heightInDesign);
        RelativeLayout.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = (int) (width * scale);
        layoutParams.height = (int) (height * scale);
        container.setLayoutParams(layoutParams);

        ViewHelper.setScaleX(container, scale);
        ViewHelper.setScaleY(container, scale);
    }

    /**
     * Takes the smaller of the two fits, so the view fills one side of the box and stays inside
     * the other. Example: 640 x 420 into 1080 x 400 gives 400/420 ≈ 0.95; into 600 x 600 it gives
     * 600/640 = 0.9375.
     */
    private float fitScale(int widthInDesign, int heightInDesign) {
        return width * 1.0f / (height * 1.0f) < widthInDesign * 1.0f / (heightInDesign * 1.0f)
                ? (heightInDesign * 1.0f / height) : (widthInDesign * 1.0f / width);
    }

    /**
     * Reuses the existing RelativeLayout params so their rules are kept; other param types are
     * replaced by fresh params at the unscaled size.
     */
    private RelativeLayout.LayoutParams getLayoutParams() {
        ViewGroup.LayoutParams params = container.getLayoutParams();
        if (params instanceof RelativeLayout.LayoutParams) {
            return (RelativeLayout.LayoutParams) params;
        }
        return new RelativeLayout.LayoutParams(width, height);
    }

    @Override
    public boolean isLoaded() {
        boolean isLoaded = ad != null && ad.isAvailable();
        AdLog.log("self", AdManager.nativeType, "isLoaded=" + isLoaded);
        return isLoaded;
    }

    @Override
    public View getView() {
        // Every call reports a "show" event, even when container is null.
        StatsReporter.getInstance().reportEvent(null, AdManager.nativeType, "show", ad);
        return container;
    }
}
