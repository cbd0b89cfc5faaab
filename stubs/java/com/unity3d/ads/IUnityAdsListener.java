// Stand-in for the Unity Ads SDK, for build and tests only: not the real SDK.
package com.unity3d.ads;

/** Unity Ads callbacks. */
public interface IUnityAdsListener {
    void onUnityAdsStart(String placementId);

    void onUnityAdsFinish(String placementId, UnityAds.FinishState state);

    void onUnityAdsError(UnityAds.UnityAdsError error, String message);
}
