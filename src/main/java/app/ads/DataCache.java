package app.ads;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept across runs, in the SharedPreferences file "ad_data_cache" of AdManager's context.
 * Without a context reads give the defaults and writes are dropped.
 */
public class DataCache {
    private static DataCache instance = new DataCache();

    private static final String PREFS_NAME = "ad_data_cache";
    static final String KEY_FIRST_START = "first_start";
    private static final String KEY_SERVERS_URL = "servers_url";
    private static final String KEY_COUNTRY = "country";
    private static final String KEY_EXIT_TIME = "exit_time";
    private static final String KEY_CFG = "cfg_data";
    private static final String KEY_OPT = "opt_data";

    private DataCache() {
    }

    public static DataCache getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        Context context = AdManager.getInstance().getContext();
        return context != null ? context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE) : null;
    }

    public int getInt(String key) {
        SharedPreferences sp = prefs();
        return sp != null ? sp.getInt(key, 0) : 0;
    }

    public long getLong(String key) {
        SharedPreferences sp = prefs();
        return sp != null ? sp.getLong(key, 0L) : 0L;
    }

    /**
     * "" when absent.
     */
    public String getString(String key) {
        SharedPreferences sp = prefs();
        return sp != null ? sp.getString(key, "") : "";
    }

    public void putInt(String key, int value) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putInt(key, value).apply();
        }
    }

    public void putLong(String key, long value) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putLong(key, value).apply();
        }
    }

    public void putString(String key, String value) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putString(key, value).apply();
        }
    }

    private static String loadTimeKey(String type, String placement, String x) {
        return "load_" + type + "_" + placement + "_" + x;
    }

    public long getLoadTime(String type, String placement, String x) {
        return getLong(loadTimeKey(type, placement, x));
    }

    public void setLoadTime(String type, String placement, String x, long time) {
        putLong(loadTimeKey(type, placement, x), time);
    }

    /**
     * Time (ms) of the SDK's first start, -1 when not stored yet.
     */
    public long getFirstStartTime() {
        SharedPreferences sp = prefs();
        return sp != null ? sp.getLong(KEY_FIRST_START, -1L) : -1L;
    }

    public void recordExit(long time) {
        putLong(KEY_EXIT_TIME, time);
    }

    public void saveCfgData(String cfg) {
        putString(KEY_CFG, cfg);
    }

    public void saveOptData(String opt) {
        putString(KEY_OPT, opt);
    }

    public void setServersUrl(String url) {
        putString(KEY_SERVERS_URL, url);
    }

    public String getServersUrl() {
        return getString(KEY_SERVERS_URL);
    }

    /**
     * Country cached by GeoUpdater, "" when none.
     */
    public String getCountry() {
        return getString(KEY_COUNTRY);
    }

    public void setCountry(String country) {
        putString(KEY_COUNTRY, country);
    }
}
