/*
 * Backs a dynamic proxy for the AppLovin video playback listener; it recognises playback start and
 * end but acts on neither, and returns null for every call.
 */
package app.ads;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

class AppLovinVideoHandler implements InvocationHandler {

    final AppLovinInterstitial owner;

    AppLovinVideoHandler(AppLovinInterstitial ref) {
        owner = ref;
    }


    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        if (method.getName().equals("videoPlaybackBegan")) {
            // not used
        } else if (method.getName().equals("videoPlaybackEnded")) {
            // not used
        }

        return null;
    }

}
