package com.velriza.lib;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import java.util.Iterator;

import app.ads.AdManager;

public class BaseApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        if (isMainProcess(this)) {
            // Initialize components that need to be set up before the SDK.
            initBeforeSdk(this);
            // SDK initialization
            AdManager.getInstance().init(this);
            // Initialize components that need to be set up after the SDK.
            onMainProcessReady(this);
        }
    }

    /**
     * Main Process Detection
     */
    private static boolean isMainProcess(final Context context) {
        int pid = android.os.Process.myPid();

        String process = null;

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : am.getRunningAppProcesses()) {
            if (processInfo.pid == pid) {
                process = processInfo.processName;
                break;
            }
        }

        return process != null && process.equals(context.getPackageName());
    }

    /**
     * Hook
     *
     * @param context This Application.
     */
    public void initBeforeSdk(Context context) {

    }

    /**
     * Hook
     *
     * @param context This Application.
     */
    public void onMainProcessReady(Context context) {

    }
}
