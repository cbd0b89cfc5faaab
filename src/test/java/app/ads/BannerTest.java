/*
 * Drives the banner through SDKAgent against a served config and checks how many content children
 * hold an instance of adClass(), where the banner is anchored, and that it goes away on hideBanner
 * or after a timed show. A subclass overrides cfg() and adClass(), so the same test runs against
 * another ad view type. banners() walks only the direct children of the content view and uses find
 * on each, so a child counts once however many ad views sit inside it.
 */
package app.ads;

import example.ExampleHostTest.HostActivity;

import static app.ads.AdServerFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velriza.lib.SDKAgent;

import java.time.Duration;

import org.junit.Test;

/** The banner with the Facebook banner stand-in; BannerSelfTest runs it with the self banner. */
public class BannerTest extends AdShowHost {
    /**
     * With weight 1:0 and the facebook name, shows go to the network side, the opposite of the 0:1
     * self case.
     */
    String cfg() {
        return cfg("banner", "1:0", "facebook", "");
    }

    Class<?> adClass() {
        return com.facebook.ads.AdView.class;
    }

    /** The content children that hold the ad. */
    int banners(ViewGroup content) {
        int n = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            n += find(content.getChildAt(i), adClass()::isInstance) != null ? 1 : 0;
        }
        return n;
    }

    @Test
    public void bannerSitsAtTheBottomCentreUntilHidden() throws Exception {
        HostActivity act = start(cfg(), null);
        waitFor(() -> AdManager.getFileCache().isImageLoaded(server.url("icon.png")));
        ViewGroup content = act.findViewById(android.R.id.content);

        SDKAgent.showBanner(act);
        waitFor(() -> banners(content) > 0);
        // A second showBanner while one is already up must not add another: after the main looper
        // drains, the count is still 1.
        SDKAgent.showBanner(act);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, banners(content));
        View banner = find(content, v -> v.getParent() == content && find(v, adClass()::isInstance) != null);
        assertNotNull(banner);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        assertFalse(banner.getContext() instanceof Activity); // shared by later Activities, it holds none
        SDKAgent.hideBanner(act);
        assertEquals(0, banners(content));

        // Shown with 2, the banner is still there after 1900 ms of looper time and gone after a
        // further 200 ms, so the argument acts as a lifetime of about two seconds.
        SDKAgent.showBanner(act, 2);
        assertEquals(1, banners(content));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals(1, banners(content));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(0, banners(content));
    }
}
