package app.ads;

import android.app.Activity;

public class HideBannerTask implements Runnable {
    private final Activity activity;

    public HideBannerTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        BannerManager.getInstance().removeBanner(activity);
    }
}
