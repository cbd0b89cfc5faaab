/*
 * HostActivity forwards onCreate, onResume and onPause to SDKAgent, and the other tests here use
 * it as their host. The test builds one and waits for cfg and opt to load and for inter.png to be
 * cached. It then asks for an interstitial on the main page and passes once a dialog is showing,
 * printing the loaded config, the slot count and each listener callback.
 */
package example;

import static app.ads.AdServerFixture.waitFor;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import com.velriza.lib.AdListener;
import com.velriza.lib.SDKAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.ads.AdConfig;
import app.ads.AdLoadState;
import app.ads.AdManager;
import app.ads.AdRepository;
import app.ads.AdServerFixture;
import app.ads.AdUnit;

/** The README's example: a host Activity against the stand-in server's cfg and opt. */
@RunWith(RobolectricTestRunner.class)
public class ExampleHostTest {
    /**
     * Each lifecycle hook calls super first and then the SDK. onCreate passes the activity itself;
     * onResume and onPause pass no argument.
     */
    public static class HostActivity extends Activity {
        @Override
        protected void onCreate(Bundle state) {
            super.onCreate(state);
            SDKAgent.onCreate(this);
        }

        @Override
        protected void onResume() {
            super.onResume();
            SDKAgent.onResume();
        }

        @Override
        protected void onPause() {
            super.onPause();
            SDKAgent.onPause();
        }
    }

    @Test
    public void hostShowsAnInterstitialFromTheServer() throws Exception {
        final AdServerFixture server = new AdServerFixture();
        System.out.println("stand-in ad server at " + AdManager.domain);
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        waitFor(() -> AdLoadState.ready && AdLoadState.loaded);
        System.out.println("cfg loaded: version " + AdConfig.getInstance().version + ", app params " + AdConfig.getInstance().appParams);
        System.out.println("opt loaded: " + AdRepository.getInstance().slots.size() + " slot(s)");
        // The load flags alone are not enough here: the image download is waited for separately so
        // the show call below finds the image cached.
        waitFor(() -> AdManager.getFileCache().isImageLoaded(server.url("inter.png")));

        SDKAgent.showInterstitial(activity, SDKAgent.PAGE_MAIN, new AdListener() {
            public void adLoadSucceeded(AdUnit u) { System.out.println("loaded " + u.name); }
            public void adShown(AdUnit u) { System.out.println("shown: " + u.name + " interstitial on page " + u.placement); }
            public void adClosed(AdUnit u) { System.out.println("closed " + u.name); }
            public void adClicked() { System.out.println("clicked"); }
            public void noAdFound() { System.out.println("no ad found"); }
        });
        // The dialog may appear only after queued work runs, so it is polled for rather than read
        // at once.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("on screen: " + dialog.getClass().getSimpleName() + ", showing=" + dialog.isShowing());
        assertTrue(dialog.isShowing());
        server.stop();
    }
}
