/*
 * Builds a native banner from the Facebook native ads queued in NativeAdsLoader, filling an
 * inflated layout through reflection. load inflates a container sized 320x210 density units and
 * calls bindNativeAd. bindNativeAd takes the next ad, adds an AdChoices icon, fills the text and
 * images, registers the container for clicks and marks the adapter loaded. layout and scale fit
 * the fixed-size container into a target box with uniform scaling, and layout also clears the
 * loaded flag.
 */
package app.ads;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velriza.lib.utils.AdSize;
import com.nineoldandroids.view.ViewHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class FacebookNativeAdapter extends BannerAdapter {
    private static FacebookNativeAdapter INSTANCE = new FacebookNativeAdapter();
    /**
     * Kept for the display metrics read in bindNativeAd.
     */
    private Context context;
    private boolean loaded = false;

    private Class adChoicesClass;


    /**
     * Unscaled container size in pixels, set by load. layout and scale read these and container,
     * so load must have run first.
     */
    private int width = 0;
    private int height = 0;

    /**
     * Current ad from NativeAdsLoader; null when the loader had none.
     */
    private Object nativeAd;

    private ViewGroup container;

    /**
     * Reset to null on each load, so bindNativeAd adds one AdChoices view to the freshly inflated
     * container.
     */
    private Object adChoicesView;

    private Class nativeAdClass, imageClass;

    private FacebookNativeAdapter() {

    }

    public static BannerAdapter getInstance() {
        return INSTANCE;
    }

    @Override
    public void load(Context context, AdUnit adUnit) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return;
        }

        if (adUnit == null || TextUtils.isEmpty(adUnit.unitId)) {
            AdLog.log("facebook", AdManager.nativeType, "id is null!");
            return;
        }

        this.context = context;
        // Example: with both densities 2.0, the container is 640x420 pixels.
        width = (int) (320 * AdSize.getWidthDensity());
        height = (int) (210 * AdSize.getHeightDensitiy());

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so layout params are set explicitly on the next lines.
        container = (ViewGroup) inflater.inflate(ResourceUtils.getLayoutId("velriza_native_unit"), null);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
        container.setLayoutParams(lp);
        adChoicesView = null;
        bindNativeAd();
    }

    private void bindNativeAd() {
        // If the loader reports false, binding stops and loaded is left unchanged.
        if(!NativeAdsLoader.getInstance().reloadIfNeeded()){
            return;
        }
        TextView nativeAdTitle;
        TextView nativeAdDesc;
        ImageView nativeAdIcon;
        ImageView nativeAdMedia;
        TextView nativeAdCallToAction;
        try {
            // A failed class lookup is ignored here; the reflective calls below then throw into
            // their own catch blocks.
            adChoicesClass = Class.forName("com.facebook.ads.AdChoicesView");
            nativeAdClass = Class.forName("com.facebook.ads.NativeAd");
            imageClass = Class.forName("com.facebook.ads.NativeAd$Image");
        }catch (Exception e){

        }
        // Takes the next queued ad. When it is null, the container stays unfilled and loaded is
        // not set.
        nativeAd = NativeAdsLoader.getInstance().nextNativeAd();
        if (nativeAd != null) {
            // The AdChoices view is created once for each inflated container, and is pinned to the
            // bottom-left corner.
            if(adChoicesView == null){
                // Add the AdChoices icon
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                try {
                    Constructor c = adChoicesClass.getConstructor(Context.class, nativeAdClass, boolean.class);
                    // The AdChoices view is built with the AdManager context, not the one passed
                    // to load.
                    adChoicesView = c.newInstance(AdManager.getInstance().getContext(), nativeAd, true);
                    container.addView((View)adChoicesView, lp);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }


            try {
                Method m;
                nativeAdIcon = (ImageView) container.findViewById(ResourceUtils.getId("nativeAdIcon"));
                nativeAdTitle = (TextView) container.findViewById(ResourceUtils.getId("nativeAdTitle"));
                nativeAdDesc = (TextView) container.findViewById(ResourceUtils.getId("nativeAdDesc"));
                nativeAdMedia = (ImageView) container.findViewById(ResourceUtils.getId("nativeAdMedia"));
                nativeAdCallToAction = (TextView) container.findViewById(ResourceUtils.getId("nativeAdCallToAction"));

                m = nativeAdClass.getMethod("getAdCallToAction");
                String callToAction = (String)m.invoke(nativeAd);

                m = nativeAdClass.getMethod("getAdTitle");
                String adTitle = (String)m.invoke(nativeAd);

                m = nativeAdClass.getMethod("getAdSubtitle");
                String subTitle = (String)m.invoke(nativeAd);

                m = nativeAdClass.getMethod("getAdIcon");
                Object icon = m.invoke(nativeAd);

                m = nativeAdClass.getMethod("getAdCoverImage");
                Object coverImage = m.invoke(nativeAd);

                // Setting the Text
                nativeAdCallToAction.setText(callToAction);
                nativeAdTitle.setText(adTitle);
                nativeAdDesc.setText(subTitle);

                // The method is called with a null target, so it is static; the same Method is
                // reused below for the cover image.
                m = nativeAdClass.getMethod("downloadAndDisplayImage", imageClass, ImageView.class);
                // Downloading and setting the ad icon.
                m.invoke(null, icon, nativeAdIcon);

                int screenWidth;
                int coverImageHeight;
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                // Before the container has been laid out its width is 0, so the screen width in
                // pixels is used instead.
                if (container.getWidth() > 0) {
                    screenWidth = container.getWidth();
                } else {
                    screenWidth = dm.widthPixels;
                }
                // The cover takes the container height minus 50 density units; for example, height
                // 420 at density 2.0 leaves 320 pixels.
                coverImageHeight = (int) (height - AdSize.getHeightDensitiy() * 50);

                LinearLayout.LayoutParams coverImageParams = new LinearLayout.LayoutParams(screenWidth, coverImageHeight);
                nativeAdMedia.setLayoutParams(coverImageParams);
                m.invoke(null, coverImage, nativeAdMedia);

                // Wire up the View with the native ad, the whole container will be clickable
                m = nativeAdClass.getMethod("registerViewForInteraction", View.class);
                // The whole container, not only the call-to-action, is registered for clicks.
                m.invoke(nativeAd, container);
            }catch (Exception e){
                e.printStackTrace();
            }

            loaded = true;
        }
    }

    @Override
    public void layout(int viewWidth, int viewHeight, int x, int y) {
        // A size of -1 means the full screen in that dimension.
        if (viewWidth == -1) {
            viewWidth = AdSize.getWidthPixels();
        }
        if (viewHeight == -1) {
            viewHeight = AdSize.getHeightPixels();
        }

        // A position of -1 centres the box on screen, computed before clamping. Example: screen
        // 1080 wide and box 1200 gives x = -60, and the width is then clamped to 1080.
        if (x == -1) {
            x = (AdSize.getWidthPixels() - viewWidth) / 2;
        }

        if (y == -1) {
            y = (AdSize.getHeightPixels() - viewHeight) / 2;
        }

        if (viewHeight > AdSize.getHeightPixels()) {
            viewHeight = AdSize.getHeightPixels();
        }

        if (viewWidth > AdSize.getWidthPixels()) {
            viewWidth = AdSize.getWidthPixels();
        }

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) container.getLayoutParams();
        // The layout size goes back to the unscaled size; the visible size comes only from scale
        // and translation.
        lp.width = width;
        lp.height = height;

        float scale;
        float ratioSelf = width * 1.0f / (height * 1.0f);
        float ratioView = viewWidth * 1.0f / (viewHeight * 1.0f);
        // Picks a uniform scale that fits the container inside the box, limited by height when the
        // box is relatively wider. Example: 640x420 (ratio about 1.52) into 1080x600 (ratio 1.8)
        // gives scale 600/420, about 1.43.
        if (ratioSelf < ratioView) {
            scale = viewHeight * 1.0f / height;
        } else {
            scale = viewWidth * 1.0f / width;
        }
        ViewHelper.setScaleX(container, scale);
        ViewHelper.setScaleY(container, scale);

        float finalWidth = width * scale;
        float finalHeight = height * scale;
        // View scaling pivots on the view centre by default, so the scaled top-left sits at
        // anchorX/anchorY inside the unscaled bounds. Continuing the example with x = 0:
        // finalWidth is about 914, anchorX about -137, targetX about 83, so translationX is about
        // 220.
        float anchorX = (width - finalWidth) / 2;
        float anchorY = (height - finalHeight) / 2;
        // Centred horizontally within the box, offset by x.
        float targetX = (viewWidth - finalWidth) / 2 + x;
        float targetY = (viewHeight - finalHeight) / 2 + y;

        ViewHelper.setTranslationX(container, targetX - anchorX);
        ViewHelper.setTranslationY(container, targetY - anchorY);

        // Laying out counts as using the ad: isLoaded returns false until another bind succeeds.
        loaded = false;
    }

    @Override
    public void scale(int viewWidth, int viewHeight) {
        if (viewWidth == -1) {
            viewWidth = AdSize.getWidthPixels();
        }
        if (viewHeight == -1) {
            viewHeight = AdSize.getHeightPixels();
        }

        // Only the -1 defaults and screen clamping apply here; there is no positioning.
        if (viewHeight > AdSize.getHeightPixels()) {
            viewHeight = AdSize.getHeightPixels();
        }

        if (viewWidth > AdSize.getWidthPixels()) {
            viewWidth = AdSize.getWidthPixels();
        }

        float scale;
        float ratioSelf = width * 1.0f / (height * 1.0f);
        float ratioView = viewWidth * 1.0f / (viewHeight * 1.0f);
        if (ratioSelf < ratioView) {
            scale = viewHeight * 1.0f / height;
        } else {
            scale = viewWidth * 1.0f / width;
        }

        // Unlike layout, the layout params are set to the scaled size while the view scale is also
        // applied.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) container.getLayoutParams();
        lp.width = (int) (width * scale);
        lp.height = (int) (height * scale);

        ViewHelper.setScaleX(container, scale);
        ViewHelper.setScaleY(container, scale);
    }

    @Override
    public boolean isLoaded() {
        // Logs on every call, including the fallback checks in BannerFactory.
        AdLog.log("facebook", AdManager.nativeType, "isLoaded=" + loaded);
        return loaded;
    }

    @Override
    public View getView() {
        return container;
    }


}
