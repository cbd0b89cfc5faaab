/*
 * Opens the click target of the native ad stored in the clicked view's tag, calling
 * launchClickTarget by reflection with the current activity.
 */
package app.ads;

import android.content.Context;
import android.view.View;

import com.velriza.lib.SDKAgent;

import java.lang.reflect.Method;

class AppLovinNativeClickListener implements View.OnClickListener {

    final AppLovinNative owner;

    AppLovinNativeClickListener(AppLovinNative ref) {
        owner = ref;
    }

    @Override
    public void onClick(View v) {
        Object ad = v.getTag();

        if (ad != null) {
            try {
                // With no current activity, or no ad in the tag, the click does nothing;
                // reflection errors are only printed.
                if (SDKAgent.getCurrentActivity() != null) {
                    Method launchClickTargetMethod = owner.nativeAdClass.getMethod("launchClickTarget", Context.class);
                    launchClickTargetMethod.invoke(ad, SDKAgent.getCurrentActivity());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
