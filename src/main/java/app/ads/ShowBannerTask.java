package app.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;

/**
 * Shows the banner at the bottom of the Activity and removes it after showTime seconds.
 */
public class ShowBannerTask implements Runnable {
    private final Activity activity;
    private final int showTime;

    public ShowBannerTask(Activity activity, int showTime) {
        this.activity = activity;
        this.showTime = showTime;
    }

    @Override
    public void run() {
        BannerManager.getInstance().showBanner(activity, Gravity.BOTTOM);
        new Handler(Looper.getMainLooper()).postDelayed(new HideBannerTask(activity), showTime * 1000L);
    }
}
