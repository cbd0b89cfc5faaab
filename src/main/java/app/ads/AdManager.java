package app.ads;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.File;

/**
 * Holds the application context and the host's server settings (manifest meta-data AD_SERVER and
 * APP_KEY), and names the ad types.
 */
public class AdManager {
    public static final String bannerType = "banner";
    public static final String iconType = "icon";
    public static final String interstitialType = "interstitial";
    public static final String nativeType = "native";
    public static final String moreType = "more";
    public static final String offerType = "offer";
    public static final String pushType = "push";
    public static final String videoType = "video";
    public static final String installType = "install";
    public static final String followType = "follow";

    public static String domain;
    public static String coinsType;
    public static String rewardedVideoZone;

    private static AdManager instance = new AdManager();
    private static FileCache fileCache = new FileCache();

    private Context context;
    private String adServer;
    private String appKey;

    private AdManager() {
    }

    public static AdManager getInstance() {
        return instance;
    }

    /**
     * Keeps the application context, reads the meta-data, stores the first-start time on the
     * first run and fills the statistics header.
     */
    public void init(Context ctx) {
        Context app = ctx.getApplicationContext();
        context = app != null ? app : ctx;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null) {
                adServer = meta.get("AD_SERVER") != null ? String.valueOf(meta.get("AD_SERVER")) : null;
                appKey = meta.get("APP_KEY") != null ? String.valueOf(meta.get("APP_KEY")) : null;
            }
        } catch (PackageManager.NameNotFoundException e) {
            AdLog.error("read meta-data error!", e);
        }
        domain = getDomain();

        DataCache cache = DataCache.getInstance();
        if (cache.getFirstStartTime() == -1L) {
            cache.putLong(DataCache.KEY_FIRST_START, System.currentTimeMillis());
        }

        StatsReporter.getInstance().fillStatsInfo();
        AdLog.log("init domain=" + domain + " appKey=" + appKey);
    }

    public Context getContext() {
        return context;
    }

    /**
     * APP_KEY up to its first '_', all of it when there is none.
     */
    public String getAppKeyPrefix() {
        if (appKey == null) {
            return "";
        }
        int index = appKey.indexOf('_');
        return index == -1 ? appKey : appKey.substring(0, index);
    }

    /**
     * The servers URL cached from a cfg, else the manifest's AD_SERVER.
     */
    public String getDomain() {
        String servers = DataCache.getInstance().getServersUrl();
        return !TextUtils.isEmpty(servers) ? servers : adServer;
    }

    /**
     * The cached image of the URL, null when not cached.
     */
    public Bitmap loadImage(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        File file = fileCache.getFile(url);
        if (file == null || !file.exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    public static FileCache getFileCache() {
        return fileCache;
    }

    /**
     * True while fewer than AdConfig.adDelay seconds have passed since the first start.
     */
    public static boolean isAdDelayed() {
        long first = DataCache.getInstance().getFirstStartTime();
        if (first == -1L) {
            return false;
        }
        return System.currentTimeMillis() - first < AdConfig.getInstance().adDelay * 1000L;
    }
}
