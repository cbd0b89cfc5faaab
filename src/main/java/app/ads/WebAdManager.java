/*
 * Opens the in-app web ad screen. openWebAd starts WebActivity for the "more" ad type only when no
 * control rule matches that type and canOpenWebAd holds. canOpenWebAd needs config to allow the
 * type and the ad repository to hold a non-empty list.
 */
package app.ads;

import android.content.Context;
import android.content.Intent;

import com.velriza.lib.activity.WebActivity;

public class WebAdManager {

    private static WebAdManager instance = new WebAdManager();

    public static WebAdManager getInstance() {
        return instance;
    }

    public void openWebAd(Context context) {
        if ((AdConfig.getInstance().getCtrlRules() == null ||
                !ConditionMatcher.matches(AdConfig.getInstance().getCtrlRules(), AdManager.moreType, null, null))
                && canOpenWebAd()) {
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra("ad_type", AdManager.moreType);
            context.startActivity(intent);
        }
    }

    public boolean canOpenWebAd() {
        return AdConfig.getInstance().isAllowed(AdManager.moreType)
                && AdRepository.getInstance().getAdsList() != null
                && AdRepository.getInstance().getAdsList().size() > 0;
    }

}
