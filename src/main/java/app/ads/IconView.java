/*
 * View that shows one self-served icon ad as an image filling it. bind reports a show event and
 * loads the ad's image through the file cache. setPosition sizes and places the view and installs
 * the click handler. It reads the existing layout params, so the view must already have them, as
 * it does once added to a parent.
 */
package app.ads;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velriza.lib.IconClickListener;
import com.velriza.lib.utils.AdSize;
import com.nineoldandroids.view.ViewHelper;

public class IconView extends RelativeLayout {
    SelfAd ad;
    private ImageView imageView;

    private Context context;
    IconClickListener iconClickListener;

    public IconView(Context context) {
        super(context);
        this.context = context;

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        imageView = new ImageView(context);
        imageView.setLayoutParams(lp);

        addView(imageView);
    }

    public void setPosition(int width, int height, int x, int y, IconClickListener iconClickListener) {
        this.iconClickListener = iconClickListener;
        LayoutParams lp = (LayoutParams) getLayoutParams();

        lp.width = width;
        lp.height = height;

        float left;
        // -1 centres the view on screen; for example, screen width 1080 and width 200 give left
        // 440.
        if (x == -1) {
            left = (AdSize.getWidthPixels() - lp.width) / 2.0f;
        } else {
            left = (float) x;
        }

        float top;
        if (y == -1) {
            top = (AdSize.getHeightPixels() - lp.height) / 2.0f;
        } else {
            top = (float) y;
        }

        setLayoutParams(lp);
        // The position is applied as translation, not as margins.
        ViewHelper.setTranslationX(this, left);
        ViewHelper.setTranslationY(this, top);

        imageView.setOnClickListener(new IconClickHandler(this));
    }

    public void bind(SelfAd ad) {
        this.ad = ad;
        // A null ad is stored, but nothing is reported or loaded.
        if (imageView != null && ad != null) {
            StatsReporter.getInstance().reportEvent(null, AdManager.iconType, "show", ad);
            AdManager.getFileCache().loadImage(ad.link, imageView);
        }
    }

    public boolean isImageLoaded() {
        // False until an ad is bound; otherwise the file cache is asked by the ad's link.
        return ad != null ? AdManager.getFileCache().isImageLoaded(ad.link) : false;
    }
}
