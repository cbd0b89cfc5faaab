/*
 * Registers a runtime broadcast receiver on the given Activity between start and stop, and tells
 * the listener when the home key closes system dialogs. start and stop must be paired on the same
 * Activity, and the receiver field guards both. A second start without a stop does nothing. stop
 * tolerates a receiver that is no longer registered.
 */
package app.ads;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * While started, watches ACTION_CLOSE_SYSTEM_DIALOGS on the Activity and tells the listener when
 * the reason is the home key.
 */
public class SessionTracker {
    private static final String EXTRA_REASON = "reason";
    private static final String REASON_HOME = "homekey";

    /**
     * The Activity is the context the receiver is registered on, and it must be the one used to
     * unregister it.
     */
    private final Activity activity;
    private SessionListener listener;
    private BroadcastReceiver receiver;

    public SessionTracker(Activity activity) {
        this.activity = activity;
    }

    public void setListener(SessionListener listener) {
        this.listener = listener;
    }

    public void start() {
        // A non-null receiver means the tracker is already started, so a repeated start adds no
        // second registration.
        if (activity == null || receiver != null) {
            return;
        }
        receiver = new HomeKeyReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // On API 33 and later, the registerReceiver overload that takes an export flag is used;
        // older releases do not have it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            activity.registerReceiver(receiver, filter);
        }
    }

    public void stop() {
        if (activity == null || receiver == null) {
            return;
        }
        try {
            // An IllegalArgumentException here means the receiver is not registered; it is logged,
            // and the field is cleared either way so start can register again.
            activity.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            AdLog.log("unregister session receiver error!", e);
        }
        receiver = null;
    }

    private class HomeKeyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the "homekey" reason reaches the listener; other reasons, a missing extra or a
            // null listener are ignored.
            if (intent != null && Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
                    && REASON_HOME.equals(intent.getStringExtra(EXTRA_REASON)) && listener != null) {
                listener.onHomePressed();
            }
        }
    }
}
