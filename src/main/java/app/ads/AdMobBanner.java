/*
 * Shows an AdMob medium-rectangle ad as a banner through one shared instance, reaching every SDK
 * class and method by reflection. load() resolves the SDK classes, builds the ad view, attaches an
 * AdMobBannerListener and starts a request. The listener sets the package-private loaded flag,
 * isLoaded() reports it, and getView() clears it as it hands out the view. layout() and scale()
 * then fit the view into a design box, so they need an earlier load() that created the view.
 */
package app.ads;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.velriza.lib.utils.AdSize;
import com.nineoldandroids.view.ViewHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Timer;

public class AdMobBanner extends BannerAdapter {
    private static AdMobBanner instance = new AdMobBanner();
    /**
     * Only AdMobBannerListener.onAdLoaded sets this to true, and only getView() sets it back to
     * false; load() does not reset it.
     */
    boolean loaded = false;
    private Timer timer = null;

    private Class adListenerClass;
    private Class adRequestClass;
    private Class adSizeClass;
    private Class adViewClass;
    private Class adRequestBuilderClass;
    private Class adMobAdapterClass;

    /**
     * Typed as Object because reflection builds it; layout(), scale() and getView() cast it to
     * View and assume load() has set it.
     */
    private Object adView;
    private Object adRequest;
    /**
     * Unscaled view size in pixels, set by load() to 300 by 250 density units. Both stay 0 until a
     * load() passes the id check.
     */
    private int width = 0;
    private int height = 0;

    private AdMobBanner() {
    }

    public static BannerAdapter getInstance() {
        return instance;
    }

    @Override
    public void load(Context context, AdUnit adUnit) {
        // A missing SDK class makes load() return quietly, before the adUnit check and without
        // logging.
        try {
            adListenerClass = Class.forName("com.google.android.gms.ads.AdListener");
            adRequestClass = Class.forName("com.google.android.gms.ads.AdRequest");
            adSizeClass = Class.forName("com.google.android.gms.ads.AdSize");
            adViewClass = Class.forName("com.google.android.gms.ads.AdView");
            adRequestBuilderClass = Class.forName("com.google.android.gms.ads.AdRequest$Builder");
            adMobAdapterClass = Class.forName("com.google.ads.mediation.admob.AdMobAdapter");
        } catch (ClassNotFoundException e) {
            return;
        }

        // A null unit or an empty id stops here with a log line, and the view, request and sizes
        // from any earlier load stay in place.
        if (adUnit == null || TextUtils.isEmpty(adUnit.unitId)) {
            AdLog.log("admob", AdManager.nativeType, "id is null!");

            return;
        }

        width = (int) (AdSize.getDensity() * 300);
        height = (int) (AdSize.getDensity() * 250);

        // create
        try {
            adView = adViewClass.getConstructor(Context.class).newInstance(context);
            Method setAdUnitId = adViewClass.getMethod("setAdUnitId", String.class);
            setAdUnitId.invoke(adView, adUnit.unitId);

            Method setAdSize = adViewClass.getMethod("setAdSize", adSizeClass);
            Field mediumRectangleField = adSizeClass.getField("MEDIUM_RECTANGLE");
            setAdSize.invoke(adView, mediumRectangleField.get(adSizeClass));

            // Wrap-content RelativeLayout params go on here because layout() and scale() cast
            // getLayoutParams() to RelativeLayout.LayoutParams and edit it in place.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            Method setLayoutParams = adViewClass.getMethod("setLayoutParams", ViewGroup.LayoutParams.class);
            setLayoutParams.invoke(adView, layoutParams);


            Method setAdListener = adViewClass.getMethod("setAdListener", adListenerClass);
            setAdListener.invoke(adView, createAdListener());

            // When the control rules match, the request carries an AdMobAdapter extras bundle with
            // is_designed_for_families set and is tagged for child-directed treatment; otherwise a
            // plain request is built. Each builder call returns the builder, so the result is
            // reassigned before build().
            if (ConditionMatcher.matches(AdConfig.getInstance().getCtrlRules())) {
                AdLog.log("admob", AdManager.nativeType, "for family");

                Bundle bundle = new Bundle();
                bundle.putBoolean("is_designed_for_families", true);
                Object builder = adRequestBuilderClass.getConstructor().newInstance();
                Method addNetworkExtrasBundle = adRequestBuilderClass.getMethod("addNetworkExtrasBundle", Class.class, Bundle.class);
                builder = addNetworkExtrasBundle.invoke(builder, adMobAdapterClass, bundle);
                Method tagForChildDirectedTreatment = adRequestBuilderClass.getMethod("tagForChildDirectedTreatment", boolean.class);
                builder = tagForChildDirectedTreatment.invoke(builder, true);
                Method build = adRequestBuilderClass.getMethod("build");
                adRequest = build.invoke(builder);
            } else {
                AdLog.log("admob", AdManager.nativeType, "no family");

                Object builder = adRequestBuilderClass.getConstructor().newInstance();
                Method build = adRequestBuilderClass.getMethod("build");
                adRequest = build.invoke(builder);
            }

            AdLog.log("admob", AdManager.nativeType, "load start");
            Method loadAd = adViewClass.getMethod("loadAd", adRequestClass);
            loadAd.invoke(adView, adRequest);
            AdLog.log("admob", AdManager.nativeType, "load end");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private AdListener createAdListener() {
        return new AdMobBannerListener(this);
    }

    @Override
    public void layout(int widthInDesign, int heightInDesign, int x, int y) {
        // A size of -1 means the full screen, and an x or y of -1 centres the box on the screen.
        // Centring uses the size before the clamps below, so an oversized box gets a negative
        // offset.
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
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ((View) adView).getLayoutParams();
        // The params go back to the unscaled size, and the scale factors set the visible size.
        layoutParams.width = width;
        layoutParams.height = height;

        // Example: at density 2 the view is 600 by 500. In a 400 by 500 box its ratio 1.2 is not
        // below 0.8, so it fits by width at 400 / 600, about 0.667, giving 400 by about 333.
        float scale = width * 1.0f / (height * 1.0f) < widthInDesign * 1.0f / (heightInDesign * 1.0f) ? (heightInDesign * 1.0f / height) : (widthInDesign * 1.0f / width);

        ViewHelper.setScaleX((View) adView, scale);
        ViewHelper.setScaleY((View) adView, scale);

        float scaledWidth = width * scale;
        float scaledHeight = height * scale;

        // Scaling pivots on the view's centre by default, which pulls the left edge in by half the
        // lost width: here (600 - 400) / 2 = 100.
        float translationX0 = (width - scaledWidth) / 2;
        float translationY0 = (height - scaledHeight) / 2;

        // Subtracting that shift puts the scaled ad at x plus half the leftover box width.
        // In the example the translation is x + 0 - 100.
        ViewHelper.setTranslationX((View) adView, x + (widthInDesign - scaledWidth) / 2 - translationX0);
        // Vertically the same example gives y + about 83 - 83, so the ad's top edge lands at y.
        ViewHelper.setTranslationY((View) adView, y + (heightInDesign - scaledHeight) / 2 - translationY0);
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

        // Fits the view the same way as layout(), but sets the params to the scaled size, also
        // applies the scale factors, and sets no translation.
        float scale = width * 1.0f / (height * 1.0f) < widthInDesign * 1.0f / (heightInDesign * 1.0f) ? (heightInDesign * 1.0f / height) : (widthInDesign * 1.0f / width);

        // set width and height
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ((View) adView).getLayoutParams();
        layoutParams.width = (int) (width * scale);
        layoutParams.height = (int) (height * scale);

        ViewHelper.setScaleX((View) adView, scale);
        ViewHelper.setScaleY((View) adView, scale);
    }

    @Override
    public boolean isLoaded() {
        boolean isLoaded = loaded == true;
        AdLog.log("admob", AdManager.nativeType, "isLoaded=" + isLoaded);

        return isLoaded;
    }

    @Override
    public View getView() {
        // Handing out the view clears loaded, so isLoaded() stays false until the listener reports
        // another loaded ad.
        loaded = false;

        return (View) adView;
    }
}
