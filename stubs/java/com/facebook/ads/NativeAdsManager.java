// Stand-in for the Facebook Audience Network SDK, for build and tests only: not the real SDK.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/** Loads batches of native ads; results are posted to the main looper. */
public class NativeAdsManager {
    private final String placementId;
    private final int count;
    private Listener listener;
    private int remaining;

    public NativeAdsManager(Context context, String placementId, int count) {
        this.placementId = placementId;
        this.count = count;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loadAds() {
        final boolean ok = !TextUtils.isEmpty(placementId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    remaining = count;
                }
                if (listener == null) {
                    return;
                }
                if (ok) {
                    listener.onAdsLoaded();
                } else {
                    listener.onAdError(new AdError(1001, "No fill"));
                }
            }
        });
    }

    public NativeAd nextNativeAd() {
        if (remaining <= 0) {
            return null;
        }
        remaining--;
        return new NativeAd(placementId);
    }

    /** Load callbacks. */
    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError error);
    }
}
