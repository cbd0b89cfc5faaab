// Stand-in for the Unity Ads SDK, for build and tests only: not the real SDK.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/** Initialised on the main looper for a non-empty game id; then any non-empty placement is ready, and a show completes. */
public final class UnityAds {
    private static volatile IUnityAdsListener listener;
    private static volatile boolean initialized;

    private UnityAds() {
    }

    /** How a show ended. */
    public enum FinishState {
        ERROR, SKIPPED, COMPLETED
    }

    /** Error kinds. */
    public enum UnityAdsError {
        NOT_INITIALIZED, INVALID_ARGUMENT, SHOW_ERROR
    }

    public static void initialize(Activity activity, final String gameId, IUnityAdsListener l) {
        listener = l;
        post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(gameId)) {
                    initialized = true;
                } else if (listener != null) {
                    listener.onUnityAdsError(UnityAdsError.INVALID_ARGUMENT, "empty game id");
                }
            }
        });
    }

    public static boolean isReady(String placementId) {
        return initialized && !TextUtils.isEmpty(placementId);
    }

    public static void show(Activity activity, final String placementId) {
        if (!isReady(placementId)) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, "placement " + placementId + " is not ready");
                    }
                }
            });
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onUnityAdsStart(placementId);
                }
            }
        });
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
                }
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
