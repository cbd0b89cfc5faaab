package app.ads;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * Caches the device's country (network, else SIM) in DataCache for the country conditions.
 */
public class GeoUpdater {

    public static void update() {
        Context context = AdManager.getInstance().getContext();
        if (context == null) {
            return;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return;
        }
        String country = tm.getNetworkCountryIso();
        if (TextUtils.isEmpty(country)) {
            country = tm.getSimCountryIso();
        }
        if (!TextUtils.isEmpty(country)) {
            DataCache.getInstance().setCountry(country.toUpperCase());
            AdLog.log("country=" + country);
        }
    }
}
