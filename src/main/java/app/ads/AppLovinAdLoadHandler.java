/*
 * Backs a dynamic proxy for the AppLovin load listener interface and dispatches on the method
 * name. A received ad is stored on the AppLovinInterstitial and marks it loaded, and a failure
 * calls onFailed.
 */
package app.ads;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

class AppLovinAdLoadHandler implements InvocationHandler {

    final AppLovinInterstitial owner;

    AppLovinAdLoadHandler(AppLovinInterstitial ref) {
        owner = ref;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        Object result = null;

        if (method.getName().equals("adReceived")) {
            // A null ad leaves any earlier ad in place but still sets loaded.
            if (args[0] != null) {
                owner.ad = args[0];
            }

            AdLog.log("applovin", AdManager.interstitialType, "load success");

            owner.loaded = true;
            if (owner.listener != null) {
                owner.listener.onLoaded(owner);
            }
        } else if (method.getName().equals("failedToReceiveAd")) {
            AdLog.log("applovin", AdManager.interstitialType, "load failed errorCode=" + args[0]);

            if (owner.listener != null) {
                owner.listener.onFailed();
            }
        } else if (method.getName().equals("hashCode")) {
            result = this.hashCode();
        } else if (method.getName().equals("equals")) {
            result = this.equals(args[0]);
        }

        return result;
    }

}
