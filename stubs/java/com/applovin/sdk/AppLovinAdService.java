// Stand-in for the AppLovin SDK, for build and tests only: not the real SDK.
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

/** Loads full-screen ads; the result is posted to the main looper. */
public final class AppLovinAdService {
    AppLovinAdService() {
    }

    public void loadNextAd(final AppLovinAdSize adSize, final AppLovinAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (adSize != null) {
                    listener.adReceived(new LoadedAd());
                } else {
                    listener.failedToReceiveAd(1);
                }
            }
        });
    }

    private static final class LoadedAd implements AppLovinAd {
    }
}
