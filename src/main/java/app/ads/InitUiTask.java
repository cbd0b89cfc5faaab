package app.ads;

import android.app.Activity;

import com.velriza.lib.SDKAgent;
import com.velriza.lib.utils.AdSize;

/**
 * Reads the screen size from the current Activity, on the UI thread.
 */
public class InitUiTask implements Runnable {
    @Override
    public void run() {
        Activity activity = SDKAgent.getCurrentActivity();
        if (activity != null) {
            AdSize.init(activity);
        }
    }
}
