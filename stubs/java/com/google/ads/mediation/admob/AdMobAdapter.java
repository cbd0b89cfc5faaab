// Stand-in for the AdMob SDK, for build and tests only: not the real SDK.
package com.google.ads.mediation.admob;

/** Names the AdMob network in network extras. */
public final class AdMobAdapter {
}
