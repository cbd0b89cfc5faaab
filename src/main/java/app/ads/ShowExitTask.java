/*
 * Runnable that, when run, asks ExitManager's singleton to show the exit prompt on the given
 * Activity with the given ExitListener.
 */
package app.ads;

import android.app.Activity;

import com.velriza.lib.ExitListener;

public class ShowExitTask implements Runnable {
    private final Activity activity;
    private final ExitListener listener;

    public ShowExitTask(Activity activity, ExitListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void run() {
        ExitManager.getInstance().showExit(activity, listener);
    }
}
