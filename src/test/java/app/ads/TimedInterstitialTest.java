package app.ads;

import example.ExampleHostTest.HostActivity;

import static app.ads.AdServerFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velriza.lib.SDKAgent;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Job 4: SHOW_BEFORE gates on the delay rule, SHOW_AFTER shows after its delay. */
@RunWith(RobolectricTestRunner.class)
public class TimedInterstitialTest {

    @Test
    public void beforeShowsByStartposAndPosweightAfterShowsOnceTheDelayRanOut() throws Exception {
        // The first SHOW_BEFORE shows (startpos before:1), later ones never (posweight 0|1);
        // SHOW_AFTER waits 1000-2000 ms (delaytype 1, random in delaytime).
        final AdServerFixture server = new AdServerFixture().serve("cfg", "{\"version\":\"1\",\"adtype_ctrl\":{\"ad_gap\":\"default:5\","
                + "\"ad_weight\":[{\"adtype\":\"interstitial\",\"weight\":\"0:1\",\"conditon\":\"\"}]},\"ctrl\":[],"
                + "\"ad\":{\"id\":{\"interstitial\":{}},\"strategy\":{\"interstitial\":{\"delay\":[{\"condition\":\"\","
                + "\"posweight\":\"default:0|1\",\"startpos\":\"before:1\",\"delaytime\":\"default:1000-2000\",\"delaytype\":\"default:1\"}]}}}}");
        HostActivity act = Robolectric.buildActivity(HostActivity.class).setup().get();
        waitFor(() -> AdLoadState.ready && AdLoadState.loaded && AdManager.getSettings().isImageLoaded(server.url("inter.png")));
        ShadowLooper main = shadowOf(Looper.getMainLooper());

        SDKAgent.showInterstitial(act, true, SDKAgent.SHOW_BEFORE, SDKAgent.PAGE_MAIN, null);
        main.idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        SDKAgent.showInterstitial(act, true, SDKAgent.SHOW_AFTER, SDKAgent.PAGE_MAIN, null); // BEFORE showed: none
        main.idleFor(Duration.ofMillis(2000));
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        SDKAgent.showInterstitial(act, true, SDKAgent.SHOW_BEFORE, SDKAgent.PAGE_PAUSE, null);
        main.idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        SDKAgent.showInterstitial(act, true, SDKAgent.SHOW_AFTER, SDKAgent.PAGE_PAUSE, null);
        main.idleFor(Duration.ofMillis(999));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        main.idleFor(Duration.ofMillis(1001));
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertEquals(InterstitialDialog.class, ShadowDialog.getLatestDialog().getClass());
        server.stop();
    }
}
