// Stand-in for the Facebook Audience Network SDK, for build and tests only: not the real SDK.
package com.facebook.ads;

/** Any ad. */
public interface Ad {
}
