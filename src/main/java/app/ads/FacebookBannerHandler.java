/*
 * Invocation handler behind the Facebook AdListener proxy. It dispatches on the method name and
 * updates the owning FacebookBannerAdapter's loaded flag and callback. Any other listener method
 * is ignored.
 */
package app.ads;

import android.view.View;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

class FacebookBannerHandler implements InvocationHandler {
    final FacebookBannerAdapter adapter;

    FacebookBannerHandler(FacebookBannerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object args[]) throws Throwable {
        if (method.getName().equals("onError")) {
            // The error object is the second argument; its code is read reflectively, only for
            // logging.
            if (args.length == 2) {
                Method m = adapter.adErrorClass.getMethod("getErrorCode");
                int errorCode = (Integer) m.invoke(args[1]);
                AdLog.log("facebook", AdManager.bannerType, "load failed errorCode=" + errorCode);
            }
            if(adapter.listener != null){
                adapter.listener.onAdFailed();
            }
        }else if(method.getName().equals("onAdLoaded")){
            AdLog.log("facebook", AdManager.bannerType, "load success");
            // loaded is set even without a listener, so a later isLoaded call can still pick the
            // banner.
            adapter.loaded = true;
            if(adapter.listener != null){
                View adView = (View)adapter.adView;
                // The view is tagged with the unit's name before it is passed to onAdViewReady.
                adView.setTag(adapter.adUnit.name);
                adapter.listener.onAdViewReady(adView);
            }
        }else if(method.getName().equals("onAdClicked")){
            AdLog.log("facebook", AdManager.bannerType, "clicked");
            if(adapter.listener != null){
                // A click is reported through onAdShown.
                adapter.listener.onAdShown();
            }
        }
        // null is returned for every method.
        return null;
    }
}
