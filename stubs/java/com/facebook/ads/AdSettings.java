// Stand-in for the Facebook Audience Network SDK, for build and tests only: not the real SDK.
package com.facebook.ads;

/** Global settings. */
public final class AdSettings {
    private AdSettings() {
    }

    public static void addTestDevice(String deviceId) {
    }
}
