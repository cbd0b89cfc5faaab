// Stand-in for the Facebook Audience Network SDK, for build and tests only: not the real SDK.
package com.facebook.ads;

/** Ad event callbacks. */
public interface AdListener {
    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);
}
