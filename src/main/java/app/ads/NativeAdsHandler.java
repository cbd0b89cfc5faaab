/*
 * Dynamic-proxy listener that NativeAdsLoader installs on the reflective native ads manager.
 * Methods are matched by name only. onAdsLoaded marks the loader as loaded and refills its counter
 * to 5, and onAdError logs the error code. Both clear loading, and every method returns null.
 */
package app.ads;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

class NativeAdsHandler implements InvocationHandler {

    final NativeAdsLoader loader;

    NativeAdsHandler(final NativeAdsLoader nativeAdsLoader) {
        loader = nativeAdsLoader;
    }

    @Override
    public Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable {
        if (method.getName().equals("onAdsLoaded")) {
            AdLog.log("facebook", "fbnative", "load success");
            loader.adsLoaded = true;
            loader.loading = false;
            loader.remainingAds = 5;
        } else if (method.getName().equals("onAdError")) {
            final Method getErrorCode = loader.adErrorClass.getMethod("getErrorCode");
            final Object errorCode = getErrorCode.invoke(args[0]);
            // args[0] is the error object, whose getErrorCode is called reflectively; the cast
            // unboxes the returned Integer.
            AdLog.log("facebook", "fbnative", "load failed errorCode=" + (int) errorCode);
            loader.loading = false;
        }
        return null;
    }
}
