/*
 * Invocation handler behind the Facebook InterstitialAdListener proxy, mapping each callback by
 * method name onto the adapter's current InterstitialListener. Errors, loads, clicks, display and
 * dismissal are forwarded as onFailed, onLoaded, onClicked, onShown and onDismissed; other methods
 * are ignored.
 */
package app.ads;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

class FacebookInterstitialHandler implements InvocationHandler {
    final FacebookInterstitialAdapter adapter;

    FacebookInterstitialHandler(FacebookInterstitialAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if(method.getName().equals("onError")) {
            // The argument count is not checked here; the error object is read from args[1].
            Method m = adapter.errorClass.getMethod("getErrorCode");
            int errorCode = (Integer) m.invoke(args[1]);
            AdLog.log("facebook", AdManager.interstitialType, "load failed errorCode=" + errorCode);
            // Every event is dropped when no listener is set, for example before the first show or
            // after clearListener.
            if(adapter.listener != null){
                adapter.listener.onFailed();
            }
        }else if(method.getName().equals("onAdLoaded")){
            AdLog.log("facebook", AdManager.interstitialType,"load success");
            if(adapter.listener != null){
                // onLoaded receives the adapter instance itself.
                adapter.listener.onLoaded(adapter);
            }
        }else if(method.getName().equals("onAdClicked")){
            AdLog.log("facebook", AdManager.interstitialType,"click");
            if(adapter.listener != null){
                adapter.listener.onClicked();
            }
        }else if(method.getName().equals("onInterstitialDisplayed")){
            AdLog.log("facebook", AdManager.interstitialType, "show");
            if(adapter.listener != null){
                adapter.listener.onShown();
            }
        }else if(method.getName().equals("onInterstitialDismissed")){
            AdLog.log("facebook", AdManager.interstitialType,"close");
            if(adapter.listener != null){
                adapter.listener.onDismissed();
            }
        }
        return null;
    }
}
