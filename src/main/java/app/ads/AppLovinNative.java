/*
 * Presents an AppLovin native ad as a banner-style view through one shared instance. load()
 * inflates a layout resource at a fixed size and fills it from an ad that AppLovinNativeLoader
 * already holds, reading title, description, call to action and image URLs by reflection. The
 * view's tag carries the ad so AppLovinNativeClickListener can open its target. layout() and
 * scale() fit the view into a design box the same way as the AdMob banner, and getView() clears
 * loaded each time it hands out the view.
 */
package app.ads;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.applovin.sdk.AppLovinSdkUtils;
import com.velriza.lib.utils.AdSize;
import com.nineoldandroids.view.ViewHelper;

import java.lang.reflect.Method;

public class AppLovinNative extends BannerAdapter {
    private static AppLovinNative instance = new AppLovinNative();
    /**
     * Set only when populateNativeAd() gets an ad, and cleared by getView(); a load with no ad
     * ready leaves it unchanged.
     */
    boolean loaded = false;

    private int width = 0;
    private int height = 0;

    private ViewGroup adView;
    private Context context;

    /**
     * Package-private so the click listener can look up launchClickTarget on it;
     * populateNativeAd() sets it.
     */
    Class nativeAdClass;
    private Object nativeAd;

    private AppLovinNative() {
    }

    public static BannerAdapter getInstance() {
        return instance;
    }

    @Override
    public void load(Context context, AdUnit config) {
        if (config == null || TextUtils.isEmpty(config.unitId)) {
            AdLog.log("applovin", AdManager.nativeType, "id is null!");

            return;
        }

        // The old view and ad are dropped even when no new ad turns out to be ready.
        adView = null;
        nativeAd = null;
        this.context = context;

        // create the ad view
        width = (int) (320 * AdSize.getWidthDensity());
        // Width and height use separate density factors, so the 320 by 210 base may change its
        // aspect ratio; with both factors at 1 the view is 320 by 210 pixels.
        height = (int) (210 * AdSize.getHeightDensitiy());
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating without a parent drops the root's XML layout params, so explicit
        // RelativeLayout params are set, which layout() and scale() later cast and edit.
        adView = (ViewGroup) layoutInflater.inflate(ResourceUtils.getLayoutId("velriza_native_unit"), null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        adView.setLayoutParams(layoutParams);

        populateNativeAd();
    }

    private void populateNativeAd() {
        // Nothing happens unless the loader reports ready; then its ad, if non-null, fills the
        // view.
        if (AppLovinNativeLoader.getInstance().isReady()) {
            try {
                nativeAdClass = Class.forName("com.applovin.nativeAds.AppLovinNativeAd");
            } catch (Exception e) {
                e.printStackTrace();
            }

            nativeAd = AppLovinNativeLoader.getInstance().getNativeAd();

            if (nativeAd != null) {

                ImageView nativeAdIcon = (ImageView) adView.findViewById(ResourceUtils.getId("nativeAdIcon"));
                ImageView nativeAdMedia = (ImageView) adView.findViewById(ResourceUtils.getId("nativeAdMedia"));
                TextView nativeAdTitle = (TextView) adView.findViewById(ResourceUtils.getId("nativeAdTitle"));
                TextView nativeAdDesc = (TextView) adView.findViewById(ResourceUtils.getId("nativeAdDesc"));
                TextView nativeAdCallToAction = (TextView) adView.findViewById(ResourceUtils.getId("nativeAdCallToAction"));

                try {
                    Method getCtaTextMethod = nativeAdClass.getMethod("getCtaText");
                    // The text setters rely on each resource id finding a view of the cast type; a
                    // missing view throws inside the try and is only printed.
                    String cta = (String) getCtaTextMethod.invoke(nativeAd);

                    Method getTitleMethod = nativeAdClass.getMethod("getTitle");
                    String title = (String) getTitleMethod.invoke(nativeAd);

                    Method getDescriptionTextMethod = nativeAdClass.getMethod("getDescriptionText");
                    String desc = (String) getDescriptionTextMethod.invoke(nativeAd);

                    nativeAdCallToAction.setText(cta);
                    nativeAdTitle.setText(title);
                    nativeAdDesc.setText(desc);

                    Method getIconUrl = nativeAdClass.getMethod("getIconUrl");
                    String iconUrl = (String) getIconUrl.invoke(nativeAd);

                    Method getImageUrlMethod = nativeAdClass.getMethod("getImageUrl");
                    String imageUrl = (String) getImageUrlMethod.invoke(nativeAd);

                    // Icon and media images are requested at 50 and 350 density units, for example
                    // 100 and 700 pixels at density 2.
                    int iconSize = (int) (50 * AdSize.getDensity());
                    int mediaSize = (int) (350 * AdSize.getDensity());
                    AppLovinSdkUtils.safePopulateImageView(nativeAdIcon, Uri.parse(iconUrl), iconSize);
                    AppLovinSdkUtils.safePopulateImageView(nativeAdMedia, Uri.parse(imageUrl), mediaSize);

                    // The click listener reads the ad from this tag, so it needs no other
                    // reference.
                    adView.setTag(nativeAd);
                    adView.setOnClickListener(new AppLovinNativeClickListener(this));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Set after the try, so a failure while filling the view still marks the ad
                // loaded.
                loaded = true;
            }
        }
    }

    @Override
    public void layout(int widthInDesign, int heightInDesign, int x, int y) {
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

        // set width and height
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;

        // Fit inside the design box. If the view is narrower than the box, fit by height, else by
        // width. The translation below then offsets the center-pivot shrink, so the ad sits at
        // x/y plus half the leftover box.
        float scale = width * 1.0f / (height * 1.0f) < widthInDesign * 1.0f / (heightInDesign * 1.0f) ? (heightInDesign * 1.0f / height) : (widthInDesign * 1.0f / width);

        // set scale
        ViewHelper.setScaleX(adView, scale);
        ViewHelper.setScaleY(adView, scale);

        // Example: a 320 by 210 view in a 640 by 210 box has ratio about 1.52, below about 3.05,
        // so it fits by height at 1.0. Nothing shrinks, translationX0 is 0, and the ad sits at x +
        // 160.
        float scaledWidth = width * scale;
        float scaledHeight = height * scale;

        float translationX0 = (width - scaledWidth) / 2;
        float translationY0 = (height - scaledHeight) / 2;

        ViewHelper.setTranslationX(adView, x + (widthInDesign - scaledWidth) / 2 - translationX0);
        ViewHelper.setTranslationY(adView, y + (heightInDesign - scaledHeight) / 2 - translationY0);
    }

    @Override
    public void scale(int widthInDesign, int heightInDesign) {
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

        // Works as in layout(), but sets the params to the scaled size, applies the scale factors
        // on top, and sets no translation.
        float scale = width * 1.0f / (height * 1.0f) < widthInDesign * 1.0f / (heightInDesign * 1.0f) ? (heightInDesign * 1.0f / height) : (widthInDesign * 1.0f / width);

        // set width and height
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adView.getLayoutParams();
        layoutParams.width = (int) (width * scale);
        layoutParams.height = (int) (height * scale);

        ViewHelper.setScaleX(adView, scale);
        ViewHelper.setScaleY(adView, scale);
    }

    @Override
    public boolean isLoaded() {
        AdLog.log("applovin", AdManager.nativeType, "isLoaded=" + loaded);

        return this.loaded;
    }

    @Override
    public View getView() {
        // Handing out the view clears loaded, so the next isLoaded() is false until another load
        // finds an ad.
        loaded = false;

        return adView;
    }


}
