package app.ads;

import example.ExampleHostTest.HostActivity;

import static app.ads.AdServerFixture.waitFor;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;

import com.velriza.lib.AdListener;
import com.velriza.lib.SDKAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** showInterstitial shows the AdMob stand-in or the self dialog and reports to the listener. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {

    static class Events implements AdListener {
        final List<String> got = new ArrayList<>();
        public void adLoadSucceeded(AdUnit u) { }
        public void adShown(AdUnit u) { got.add("shown"); }
        public void adClosed(AdUnit u) { got.add("closed"); }
        public void adClicked() { got.add("clicked"); }
        public void noAdFound() { got.add("noAdFound"); }
    }

    @Test
    public void networkThenSelfInterstitialWithGapCtrlAndDestroy() throws Exception {
        final AdServerFixture server = new AdServerFixture().serve("cfg", "{\"version\":\"1\",\"adtype_ctrl\":{\"ad_gap\":\"default:5\","
                + "\"ad_weight\":[{\"adtype\":\"interstitial\",\"weight\":\"1:0\",\"conditon\":\"\"}]},"
                + "\"ctrl\":[{\"condition\":\"adtype=interstitial&page=pause\"}],"
                + "\"ad\":{\"id\":{\"interstitial\":{\"admob\":\"default:ca-inter-1\"}},"
                + "\"strategy\":{\"interstitial\":{\"base\":[{\"condition\":\"\",\"order\":\"admob\",\"weight\":\"admob:1\"}]}}}}");
        CountDownLatch held = server.holdRequests();
        HostActivity act = Robolectric.buildActivity(HostActivity.class).setup().get(); // its own preload runs before the cfg comes
        held.countDown();
        waitFor(() -> AdLoadState.ready && AdLoadState.loaded && AdManager.getFileCache().isImageLoaded(server.url("inter.png"))
                && AdMobInterstitial.getInstance().isLoaded()); // the cfg's arrival preloads AdMob
        Events l = new Events();

        SDKAgent.showInterstitial(act, SDKAgent.PAGE_MAIN, l);
        waitFor(() -> l.got.size() == 2);
        assertEquals(asList("shown", "closed"), l.got);         // the AdMob stand-in opened and closed
        assertNull(ShadowDialog.getLatestDialog());
        SDKAgent.showInterstitial(act, SDKAgent.PAGE_MAIN, l);  // inside ad_gap: skipped
        SDKAgent.showInterstitial(act, SDKAgent.PAGE_PAUSE, l); // the ctrl rule blocks it
        waitFor(() -> AdMobInterstitial.getInstance().isLoaded());
        assertEquals(asList("shown", "closed", "noAdFound"), l.got);

        // onDestroy while the ad is open: its close no longer reaches the listener, and the ad is dropped.
        l.got.clear();
        SDKAgent.showInterstitial(act, SDKAgent.PAGE_EXIT, l);
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 3; i++) {
            main.runOneTask(); // the show, adShown, the ad's open
        }
        SDKAgent.onDestroy(act);
        main.idle();
        assertEquals(asList("shown"), l.got);
        assertFalse(AdMobInterstitial.getInstance().isLoaded());

        // No network loaded: the self InterstitialDialog shows; a click on its image, then its close button.
        l.got.clear();
        SDKAgent.showInterstitial(act, SDKAgent.PAGE_APPOUT, l);
        main.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof InterstitialDialog && dialog.isShowing());
        ViewGroup root = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(0).performClick();
        root.getChildAt(1).performClick();
        main.idle();
        assertFalse(dialog.isShowing());
        assertEquals(asList("shown", "clicked", "closed"), l.got);
        server.stop();
    }
}
