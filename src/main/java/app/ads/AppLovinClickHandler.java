/*
 * Backs a dynamic proxy for the AppLovin click listener and reports adClicked to the owning
 * interstitial's listener when one is set; every call, whatever its name, returns null.
 */
package app.ads;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

class AppLovinClickHandler implements InvocationHandler {

    final AppLovinInterstitial owner;

    AppLovinClickHandler(AppLovinInterstitial ref) {
        owner = ref;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        if (method.getName().equals("adClicked")) {
            AdLog.log("applovin", AdManager.interstitialType, "click");

            if (owner.listener != null) {
                owner.listener.onClicked();
            }
        }

        return null;
    }

}
