/*
 * Starts the host activity against AdServerFixture, shows the self interstitial on the main page,
 * clicks its image and reads the single body posted to the event endpoint. That body's infos must
 * hold, in order, the icon show queued during start-up, the interstitial show and its click, each
 * tagged with com.example.gamea and sent under the host demo_1001. Nothing is posted before the
 * third event, so events are sent in batches of three.
 */
package app.ads;

import example.ExampleHostTest.HostActivity;

import static app.ads.AdServerFixture.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.ViewGroup;

import com.velriza.lib.SDKAgent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Shows and a click reach /event as one StatisticsInfo batch of three. */
@RunWith(RobolectricTestRunner.class)
public class EventReportingTest {

    @Test
    public void showsAndClicksArePostedInBatchesOfThree() throws Exception {
        final AdServerFixture server = new AdServerFixture();
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // The load flags and the cached inter.png must both be in place before the interstitial is
        // requested.
        waitFor(() -> AdLoadState.ready && AdLoadState.loaded);
        waitFor(() -> AdManager.getFileCache().isImageLoaded(server.url("inter.png")));

        // onCreate caches the self icon, whose bind queues an icon "show": one event so far
        assertEquals(0, server.server.events().size());

        SDKAgent.showInterstitial(activity, SDKAgent.PAGE_MAIN);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup root = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        // Child 0 of the dialog's root is the ad image; its click is the third event and completes
        // the batch.
        root.getChildAt(0).performClick(); // the ad's image
        // Exactly one body means all three events arrived in a single post.
        waitFor(() -> server.server.events().size() == 1);

        JSONObject stats = new JSONObject(server.server.events().get(0));
        assertEquals("demo_1001", stats.getString("host"));
        JSONArray infos = stats.getJSONArray("infos");
        assertEquals(3, infos.length());
        String[][] expected = {{"icon", "show"}, {"interstitial", "show"}, {"interstitial", "click"}};
        for (int i = 0; i < 3; i++) {
            assertEquals(expected[i][0], infos.getJSONObject(i).getString("adtype"));
            assertEquals(expected[i][1], infos.getJSONObject(i).getString("event"));
            assertEquals("com.example.gamea", infos.getJSONObject(i).getString("obj"));
        }
        server.stop();
    }
}
