package app.ads;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.TimeZone;

/**
 * Device fields for the statistics header.
 */
public class DeviceInfo {

    public static String getDpi(Context context) {
        if (context == null) {
            return "";
        }
        return String.valueOf(context.getResources().getDisplayMetrics().densityDpi);
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * The host app's versionCode, "" when unknown.
     */
    public static String getAppVersion(Context context) {
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return String.valueOf(info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getTimezone() {
        return TimeZone.getDefault().getID();
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
