package com.prirolin.op.util;

/**
 * Reads "key=value" entries from a comma-separated online parameter such as "a=1,b=2".
 */
public class OPUtil {

    public static String[] getStrings(String s) {
        if (s == null) {
            return new String[0];
        }
        return s.split(",");
    }

    /**
     * The value after "key=" in the first such entry, "" when there is none.
     */
    public static String getString(String key, String s) {
        if (s == null || key == null) {
            return "";
        }
        String[] entries = getStrings(s);
        String prefix = key + "=";
        for (int i = 0; i < entries.length; i++) {
            String entry = entries[i].trim();
            if (entry.startsWith(prefix)) {
                return entry.substring(prefix.length()).trim();
            }
        }
        return "";
    }
}
