// Stand-in for the AdMob SDK, for build and tests only: not the real SDK.
package com.google.android.gms.ads;

import android.os.Bundle;

/** An ad request, made by its Builder. */
public final class AdRequest {
    private AdRequest() {
    }

    /** Builds an AdRequest. */
    public static final class Builder {
        public Builder() {
        }

        public Builder addNetworkExtrasBundle(Class adapterClass, Bundle extras) {
            return this;
        }

        public Builder tagForChildDirectedTreatment(boolean tag) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
