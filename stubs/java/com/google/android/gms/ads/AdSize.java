// Stand-in for the AdMob SDK, for build and tests only: not the real SDK.
package com.google.android.gms.ads;

/** Banner size. */
public final class AdSize {
    public static final AdSize MEDIUM_RECTANGLE = new AdSize();

    private AdSize() {
    }
}
