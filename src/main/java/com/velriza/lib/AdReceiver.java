/*
 * Handles two broadcasts. A referrer broadcast starts the wrapped realIntent and reports a push
 * click. A package-added broadcast consumes the pending InstallRecord for that package and reports
 * an install event. It then tells any active task listener the ad's priority as the coins earned.
 */
package com.velriza.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.ads.AdLog;
import app.ads.AdManager;
import app.ads.AdRepository;
import app.ads.InstallRecord;
import app.ads.StatsReporter;

/**
 * Receives push-notification clicks (START_REFERRER) and package installs (PACKAGE_ADDED).
 */
public class AdReceiver extends BroadcastReceiver {
    public static final String ACTION_START_REFERRER = "com.android.app.START_REFERRER";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (ACTION_START_REFERRER.equals(action)) {
            Intent real = intent.getParcelableExtra("realIntent");
            if (real != null) {
                try {
                    context.startActivity(real);
                } catch (Exception e) {
                    AdLog.error("start push intent error", e);
                }
                // The click is reported whenever a realIntent was present, even if starting it
                // threw.
                StatsReporter.getInstance().reportEvent(null, AdManager.pushType, "click", null);
            }
        } else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            Uri data = intent.getData();
            if (data == null) {
                return;
            }
            // For a package: data URI the scheme-specific part is the package name.
            String pkg = data.getSchemeSpecificPart();
            // takeRecord removes the record, so a repeated broadcast for the same package finds
            // null and reports nothing more.
            InstallRecord record = AdRepository.getInstance().takeRecord(pkg);
            if (record != null) {
                AdLog.log("self", record.type, "installed " + pkg);
                StatsReporter.getInstance().reportEventDirect(null, record.type, SDKAgent.EVENT_INSTALL, record.ad);
                if (SDKAgent.activeListener != null) {
                    SDKAgent.activeListener.onTaskActived(SDKAgent.TASK_INSTALL, record.ad.priority);
                }
            }
        }
    }
}
