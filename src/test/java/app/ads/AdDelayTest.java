/*
 * Drives the host Activity against the fixture server with a cfg whose ad_delay is 3600 seconds,
 * and checks that interstitial, exit and push requests all produce nothing at first. Backdating
 * the stored first-start time past the hour lets the next interstitial dialog appear. exit() is
 * then checked to store an exit_time between the readings taken around it.
 */
package app.ads;

import example.ExampleHostTest.HostActivity;

import static app.ads.AdServerFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.velriza.lib.SDKAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Nothing shows while cfg's ad_delay runs since the first start; exit() records its time. */
@RunWith(RobolectricTestRunner.class)
public class AdDelayTest {

    @Test
    public void noAdShowsUntilTheDelayHasRunOut() throws Exception {
        final AdServerFixture server = new AdServerFixture();
        server.serve("cfg", "{\"adtype_ctrl\":{\"ad_gap\":\"default:5\",\"ad_weight\":"
                + "[{\"adtype\":\"default\",\"weight\":\"0:1\",\"conditon\":\"\"}],\"ad_delay\":3600},"
                + "\"ctrl\":[],\"ad\":{\"id\":{},\"strategy\":{}},"
                + "\"push\":{\"localtime\":\"0-23\",\"silencetime\":\"0\",\"info\":[{\"title\":\"Hi\",\"desc\":\"A game\"}]}}");
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // Both the cfg and opt loads must finish, and the interstitial image must be cached,
        // before a show call can be judged.
        waitFor(() -> AdLoadState.ready && AdLoadState.loaded);
        waitFor(() -> AdManager.getFileCache().isImageLoaded(server.url("inter.png")));
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

        SDKAgent.showInterstitial(activity, SDKAgent.PAGE_MAIN);
        SDKAgent.showExit(activity, null);
        SDKAgent.showPush(activity);
        // Idling runs any posted work, so an ad that would show has had its chance.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, shadowOf(notifications).size());

        // The hour has passed since the first start.
        DataCache.getInstance().putLong(DataCache.KEY_FIRST_START, System.currentTimeMillis() - 3601000L);
        // With the first start set 3601 s back, one second past ad_delay, the same call now shows
        // a dialog.
        SDKAgent.showInterstitial(activity, SDKAgent.PAGE_MAIN);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        long before = System.currentTimeMillis();
        SDKAgent.exit();
        long exit = DataCache.getInstance().getLong("exit_time");
        assertTrue(exit >= before && exit <= System.currentTimeMillis());
        server.stop();
    }
}
