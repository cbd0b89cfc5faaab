package app.ads;

import example.ExampleHostTest.HostActivity;

import static app.ads.AdServerFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.velriza.lib.SDKAgent;
import com.velriza.lib.utils.AdSize;

import org.junit.Test;

/**
 * The native ad with the self native ad; the Native*Test subclasses run it with one network each (one
 * class each, as every adapter is a singleton that keeps its loaded ad).
 */
public class NativeTest extends AdShowHost {
    /** Weight 0:1 always takes the self side; "self" names no network to preload. */
    String cfg() {
        return cfg("native", "0:1", "self", "");
    }

    String opt() {
        return null;
    }

    boolean ready() {
        return SDKAgent.hasNative();
    }

    boolean isAd(View placed) {
        return text(placed, "Game A") != null;
    }

    @Test
    public void nativeIsPlacedInTheBoxAndHidden() throws Exception {
        HostActivity act = start(cfg(), opt());
        waitFor(this::ready);

        SDKAgent.showNative(act, 10, 20, 200, 100);
        shadowOf(Looper.getMainLooper()).idle();
        View placed = find(act.getWindow().getDecorView(), v -> v.getScaleX() != 1f);
        assertNotNull(placed);
        assertTrue(isAd(placed));
        assertInBox(placed, 10, 20, 200, 100);
        ViewGroup overlay = (ViewGroup) placed.getParent();
        assertEquals(1, overlay.getChildCount());

        SDKAgent.hideNative(act);
        assertEquals(0, overlay.getChildCount());
        assertNull(placed.getParent());

        // The next ad, with -1 for the whole screen.
        waitFor(this::ready);
        SDKAgent.showNative(act, -1, -1, -1, -1);
        shadowOf(Looper.getMainLooper()).idle();
        View full = overlay.getChildAt(0);
        assertTrue(isAd(full));
        assertInBox(full, 0, 0, AdSize.getWidthPixels(), AdSize.getHeightPixels());
    }
}
