/*
 * Caches display metrics in static fields. Every getter first calls ensureInit, which reads the
 * metrics from the AdManager's context only if init has not run yet. widthDensity and
 * heightDensity are physical dpi divided by the default 160 dpi.
 */
package com.velriza.lib.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import app.ads.AdManager;

/**
 * Screen size and density, read from an Activity by InitUiTask or else, on first use, from the
 * application context.
 */
public class AdSize {
    private static boolean initialized;
    private static int widthPixels;
    private static int heightPixels;
    private static float density;
    private static float widthDensity;
    private static float heightDensity;

    public static void init(Context context) {
        // A null context leaves initialized false, so the next getter tries again.
        if (context == null) {
            return;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        widthPixels = dm.widthPixels;
        heightPixels = dm.heightPixels;
        density = dm.density;
        // For example, an xdpi of 320 gives 2.0.
        widthDensity = dm.xdpi / DisplayMetrics.DENSITY_DEFAULT;
        heightDensity = dm.ydpi / DisplayMetrics.DENSITY_DEFAULT;
        initialized = true;
    }

    private static void ensureInit() {
        if (!initialized) {
            // If this context is null too, the getters return zeros.
            init(AdManager.getInstance().getContext());
        }
    }

    public static int getWidthPixels() {
        ensureInit();
        return widthPixels;
    }

    public static int getHeightPixels() {
        ensureInit();
        return heightPixels;
    }

    public static float getDensity() {
        ensureInit();
        return density;
    }

    public static float getWidthDensity() {
        ensureInit();
        return widthDensity;
    }

    public static float getHeightDensitiy() {
        ensureInit();
        return heightDensity;
    }
}
