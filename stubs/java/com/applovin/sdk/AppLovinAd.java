// Stand-in for the AppLovin SDK, for build and tests only: not the real SDK.
package com.applovin.sdk;

/** A loaded ad. */
public interface AppLovinAd {
}
