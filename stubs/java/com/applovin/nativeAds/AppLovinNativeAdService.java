// Stand-in for the AppLovin SDK, for build and tests only: not the real SDK.
package com.applovin.nativeAds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** Loads native ads; the result is posted to the main looper. */
public final class AppLovinNativeAdService {
    private int served;

    public AppLovinNativeAdService() {
    }

    public void loadNativeAds(final int count, final AppLovinNativeAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (count <= 0) {
                    listener.onNativeAdsFailedToLoad(1);
                    return;
                }
                List ads = new ArrayList();
                for (int i = 0; i < count; i++) {
                    served++;
                    ads.add(new LoadedNativeAd(served));
                }
                listener.onNativeAdsLoaded(ads);
            }
        });
    }

    private static final class LoadedNativeAd implements AppLovinNativeAd {
        private final int number;

        LoadedNativeAd(int number) {
            this.number = number;
        }

        @Override
        public String getCtaText() {
            return "Install";
        }

        @Override
        public String getTitle() {
            return "Native ad " + number;
        }

        @Override
        public String getDescriptionText() {
            return "Description of native ad " + number;
        }

        @Override
        public String getIconUrl() {
            return "";
        }

        @Override
        public String getImageUrl() {
            return "";
        }

        @Override
        public void launchClickTarget(Context context) {
        }
    }
}
