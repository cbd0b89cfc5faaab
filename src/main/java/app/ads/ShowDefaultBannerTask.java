package app.ads;

import android.app.Activity;
import android.view.Gravity;

/**
 * Shows the banner at the bottom of the Activity until it is hidden.
 */
public class ShowDefaultBannerTask implements Runnable {
    private final Activity activity;

    public ShowDefaultBannerTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        BannerManager.getInstance().showBanner(activity, Gravity.BOTTOM);
    }
}
