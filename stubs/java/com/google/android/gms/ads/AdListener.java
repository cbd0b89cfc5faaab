// Stand-in for the AdMob SDK, for build and tests only: not the real SDK.
package com.google.android.gms.ads;

/** Ad event callbacks; every method does nothing by default. */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
