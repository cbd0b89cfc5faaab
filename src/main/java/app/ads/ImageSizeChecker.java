package app.ads;

import android.content.Context;

import com.velriza.lib.utils.AdSize;

/**
 * Whether an ad image suits the screen.
 */
public class ImageSizeChecker {

    /**
     * True when the image is landscape exactly when the screen (AdSize) is.
     */
    public static boolean check(Context context, int w, int h, String type) {
        boolean screenLandscape = AdSize.getWidthPixels() > AdSize.getHeightPixels();
        return (w > h) == screenLandscape;
    }
}
