package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.velriza.lib.DownloadService;
import com.velriza.lib.SDKAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Device queries for the ad logic, and opening and reporting a clicked ad.
 */
public class AdReporter {

    /**
     * Package names of the installed apps; never null.
     */
    public static List<String> getInstalledPackages(Context context) {
        List<String> names = new ArrayList<String>();
        if (context == null) {
            return names;
        }
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        for (PackageInfo info : packages) {
            names.add(info.packageName);
        }
        return names;
    }

    /**
     * The host manifest's application meta-data value, "" when absent.
     */
    public static String getMetaData(String key) {
        Context context = AdManager.getInstance().getContext();
        if (context == null) {
            return "";
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null && meta.get(key) != null) {
                return String.valueOf(meta.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            AdLog.error("get meta-data error!", e);
        }
        return "";
    }

    /**
     * "wifi", "mobile", or "none" when there is no connected network.
     */
    public static String getNetworkType() {
        Context context = AdManager.getInstance().getContext();
        if (context == null) {
            return "none";
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /**
     * ACTION_VIEW on the ad's uri, held to the market package of its schedule when that app is
     * installed; else ACTION_VIEW on its web URL; null when it has neither.
     */
    public static Intent createIntent(Context context, SelfAd ad, String type) {
        if (ad == null) {
            return null;
        }
        if (!TextUtils.isEmpty(ad.url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.url));
            if (ad.schedule != null && !TextUtils.isEmpty(ad.schedule.name)
                    && getInstalledPackages(context != null ? context : AdManager.getInstance().getContext())
                    .contains(ad.schedule.name)) {
                intent.setPackage(ad.schedule.name);
            }
            return intent;
        }
        if (!TextUtils.isEmpty(ad.button)) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse(ad.button));
        }
        return null;
    }

    /**
     * Opens a clicked ad. An install ad is first recorded, so that its installation can be
     * rewarded; an .apk uri is handed to DownloadService; anything else starts createIntent.
     */
    public static void openAdLink(Context context, SelfAd ad, String type) {
        if (ad == null) {
            return;
        }
        Context ctx = context != null ? context : AdManager.getInstance().getContext();
        if (ctx == null) {
            return;
        }
        if (AdManager.installType.equals(ad.begin)) {
            InstallRecord record = new InstallRecord();
            record.ad = ad;
            record.type = type;
            AdRepository.getInstance().addRecord(record);
        }
        try {
            if (!TextUtils.isEmpty(ad.url) && ad.url.toLowerCase().endsWith(".apk")) {
                Intent service = new Intent(ctx, DownloadService.class);
                service.putExtra("download_url", ad.url);
                ctx.startService(service);
                return;
            }
            Intent intent = createIntent(ctx, ad, type);
            if (intent == null) {
                return;
            }
            if (!(ctx instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            ctx.startActivity(intent);
        } catch (RuntimeException e) {
            AdLog.error("open ad link error!", e);
        }
    }

    /**
     * Posts a follow click for the social id at once and tells the task listener its score.
     */
    public static void reportClick(Context context, String feature, String socialId, int score) {
        SelfAd ad = new SelfAd();
        ad.color = socialId;
        ad.reason = feature;
        ad.begin = AdManager.followType;
        StatsReporter.getInstance().reportEventDirect(null, AdManager.followType, "click", ad);
        if (SDKAgent.activeListener != null) {
            SDKAgent.activeListener.onTaskActived(SDKAgent.TASK_FOLLOW, score);
        }
    }
}
