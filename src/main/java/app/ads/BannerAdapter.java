/*
 * Base type for banner providers: callers load with an ad unit, check isLoaded, then scale or lay
 * out and take the view.
 */
package app.ads;

import android.content.Context;
import android.view.View;

public abstract class BannerAdapter {
    public abstract void load(Context context, AdUnit adUnit);

    public abstract void layout(int targetWidth, int targetHeight, int x, int y);

    public abstract void scale(int targetWidth, int targetHeight);

    public abstract boolean isLoaded();

    public abstract View getView();

}
