package app.ads;

import android.util.Log;

/**
 * SDK logging under the tag "AdSdk". Messages are written only in debug mode; errors always.
 */
public class AdLog {
    private static final String TAG = "AdSdk";
    private static boolean debug = false;

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static void log(String msg) {
        if (debug) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void log(String msg, Throwable t) {
        if (debug) {
            Log.d(TAG, String.valueOf(msg), t);
        }
    }

    /**
     * One line per ad event: network name, ad type, message.
     */
    public static void log(String name, String type, String msg) {
        if (debug) {
            Log.d(TAG, "[" + name + "][" + type + "] " + msg);
        }
    }

    public static void error(String msg, Throwable t) {
        Log.e(TAG, String.valueOf(msg), t);
    }
}
