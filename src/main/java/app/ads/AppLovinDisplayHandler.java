/*
 * Backs a dynamic proxy for the AppLovin display listener, passing adDisplayed on as onShown and
 * adHidden as onDismissed to the owning interstitial's listener.
 */
package app.ads;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

class AppLovinDisplayHandler implements InvocationHandler {

    final AppLovinInterstitial owner;

    AppLovinDisplayHandler(AppLovinInterstitial ref) {
        owner = ref;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        if (method.getName().equals("adDisplayed")) {
            AdLog.log("applovin", AdManager.interstitialType, "show");

            if (owner.listener != null) {
                owner.listener.onShown();
            }
        } else if (method.getName().equals("adHidden")) {
            AdLog.log("applovin", AdManager.interstitialType, "close");

            // Hiding clears loaded, so the same ad is not reported as ready again.
            owner.loaded = false;
            if (owner.listener != null) {
                owner.listener.onDismissed();
            }
        }

        return null;
    }

}
