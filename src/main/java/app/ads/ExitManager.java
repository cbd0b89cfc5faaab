/*
 * Builds and shows the exit dialog. showExit picks a native unit for the "exit" placement. If that
 * unit's banner adapter, with fallback, is loaded, the dialog carries that ad. Otherwise, when
 * native ads are allowed by config, the dialog carries a unit named "self" with no adapter. When
 * neither applies, showSelfExit shows the plain dialog. The ad session is reset before any dialog
 * is shown.
 */
package app.ads;

import android.content.Context;

import com.velriza.lib.ExitListener;

public class ExitManager {

    private static ExitManager instance = new ExitManager();
    ExitDialog exitDialog;
    BannerAdapter bannerAdapter;
    private AdUnit adUnit;

    public static ExitManager getInstance() {
        return instance;
    }

    public void showExit(Context context, ExitListener listener) {
        // Cleared first so a dialog or adapter from an earlier exit is not reused by this call.
        bannerAdapter = null;
        exitDialog = null;
        adUnit = WeightedAdPicker.getInstance().pickAd(AdManager.nativeType, "exit");
        if (adUnit != null && AdManager.nativeType.equals(adUnit.type)) {
            bannerAdapter = BannerFactory.getBannerWithFallback(adUnit.name);
        }
        if (adUnit != null && AdManager.nativeType.equals(adUnit.type) && bannerAdapter != null && bannerAdapter.isLoaded()) {
            exitDialog = new ExitDialog(context, adUnit, bannerAdapter, listener);
            AdLog.log(adUnit.name, adUnit.type, "exit show");
        } else if (AdConfig.getInstance().isAllowed(AdManager.nativeType)) {

            // The type of this unit is left at AdUnit's default, and the log line below records it
            // as such.
            adUnit = new AdUnit();
            adUnit.name = "self";
            exitDialog = new ExitDialog(context, adUnit, null, listener);
            AdLog.log(adUnit.name, adUnit.type, "exit show");

        }
        AdSession.getInstance().reset();
        // When neither branch sets exitDialog, showSelfExit shows the plain dialog.
        if (exitDialog != null) {
            exitDialog.show();
        } else {
            showSelfExit(context, listener);
        }


    }

    private void showSelfExit(Context context, ExitListener listener) {
        exitDialog = new ExitDialog(context, listener);
        AdLog.log("exit show type=self");
        exitDialog.show();
    }
}
