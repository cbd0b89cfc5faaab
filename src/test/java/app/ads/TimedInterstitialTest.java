package app.ads;

import example.ExampleHostTest.HostActivity;

import static app.ads.AdServerFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.velriza.lib.SDKAgent;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** SHOW_BEFORE gates on the delay rule, SHOW_AFTER shows after its delay. */
@RunWith(RobolectricTestRunner.class)
public class TimedInterstitialTest {

    /** An opt slot for type and page holding one self ad, named name, that links to name. */
    static String slot(String type, String page, String name) {
        return "{\"adtype\":\"" + type + "\",\"page\":\"" + page + "\",\"contents\":[{\"name\":\"" + name + "\",\"uri\":\"" + name
                + "\",\"weight\":1,\"tasktype\":\"install\",\"img\":[{\"type\":\"p\",\"resolution\":\"320x480\",\"imgurl\":\"inter.png\"}]}]}";
    }

    /** The ad the latest dialog shows: where a click on its image leads. */
    static String shownAd(HostActivity act) {
        ViewGroup root = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(0).performClick();
        return shadowOf(act).getNextStartedActivity().getDataString();
    }

    @Test
    public void beforeShowsByStartposAndPosweightAfterShowsOnceTheDelayRanOut() throws Exception {
        // The first SHOW_BEFORE shows (startpos before:1), later ones never (posweight 0|1);
        // SHOW_AFTER waits 1000-2000 ms (delaytype 1, random in delaytime).
        final AdServerFixture server = new AdServerFixture().serve("cfg", "{\"version\":\"1\",\"adtype_ctrl\":{\"ad_gap\":\"default:5\","
                + "\"ad_weight\":[{\"adtype\":\"interstitial\",\"weight\":\"0:1\",\"conditon\":\"\"}]},\"ctrl\":[],"
                + "\"ad\":{\"id\":{\"interstitial\":{}},\"strategy\":{\"interstitial\":{\"delay\":[{\"condition\":\"\","
                + "\"posweight\":\"default:0|1\",\"startpos\":\"before:1\",\"delaytime\":\"default:1000-2000\",\"delaytype\":\"default:1\"}]}}}}")
                .serve("opt", "{\"version\":\"1\",\"result\":[]}");
        HostActivity first = Robolectric.buildActivity(HostActivity.class).setup().get();
        waitFor(() -> AdLoadState.ready && AdLoadState.loaded);
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // No self ad loaded yet: SHOW_BEFORE has nothing to show, and reports nothing.
        AdShowHost.Calls calls = new AdShowHost.Calls();
        SDKAgent.showInterstitial(first, false, SDKAgent.SHOW_BEFORE, SDKAgent.PAGE_MAIN, calls);
        main.idle();
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        assertEquals(Collections.emptyList(), calls.names);

        server.serve("opt", "{\"version\":\"2\",\"result\":[" + slot("interstitial", "main", "puzzle2") + ","
                + slot("interstitial", "boss", "chess") + "," + slot("default", "default", "farm") + "]}");
        AdLoadState.ready = AdLoadState.loaded = false;
        HostActivity act = Robolectric.buildActivity(HostActivity.class).setup().get();
        waitFor(() -> AdLoadState.ready && AdLoadState.loaded && AdManager.getFileCache().isImageLoaded(server.url("inter.png")));

        SDKAgent.showInterstitial(act, true, SDKAgent.SHOW_BEFORE, SDKAgent.PAGE_MAIN, null);
        main.idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals("puzzle2", shownAd(act)); // each show's self ad is its page's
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
        assertEquals("farm", shownAd(act)); // a page without a slot: the default one

        // A recorded show starts ad_gap for its page: the second within it shows nothing.
        SDKAgent.showInterstitial(act, true, SDKAgent.SHOW_AFTER, "boss", null);
        main.idleFor(Duration.ofMillis(2000));
        assertEquals("chess", shownAd(act));
        SDKAgent.showInterstitial(act, true, SDKAgent.SHOW_AFTER, "boss", null);
        main.idleFor(Duration.ofMillis(2000));
        assertEquals(3, ShadowDialog.getShownDialogs().size());
        server.stop();
    }
}
