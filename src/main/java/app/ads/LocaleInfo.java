package app.ads;

import java.util.Locale;

/**
 * Language and region of the default locale.
 */
public class LocaleInfo {

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getRegion() {
        return Locale.getDefault().getCountry();
    }
}
