package app.ads;

/**
 * Process-wide flags and values set by the host and the loaders, and the server URL forms.
 */
public class AdLoadState {
    public static boolean loaded;
    public static boolean ready;
    public static boolean homeShowInterstitial;
    public static int level;
    public static int coinCurrency;
    public static String testDeviceId;

    /**
     * A file on the server: domain/prefix/key.
     */
    public static String buildUrl(String domain, String prefix, String key) {
        return domain + "/" + prefix + "/" + key;
    }

    /**
     * The event endpoint: domain/event.
     */
    public static String buildUrl(String domain) {
        return domain + "/event";
    }

    /**
     * The cache key of a server file, which is its URL.
     */
    public static String buildKey(String domain, String prefix, String key) {
        return buildUrl(domain, prefix, key);
    }
}
