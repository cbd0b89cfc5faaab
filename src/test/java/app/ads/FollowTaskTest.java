/*
 * Serves an opt payload with one offer unit: a follow task for feature fb worth 20 coins. It then
 * checks SDKAgent's follow-task queries before and after clickFollowTaskForFeature. The click must
 * pass TASK_FOLLOW and 20 to the task listener, post a follow click event, and leave no follow
 * task and no offer behind.
 */
package app.ads;

import example.ExampleHostTest.HostActivity;

import static app.ads.AdServerFixture.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.velriza.lib.SDKAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A follow task is offered; clicking it earns its coins, reports it and blocks it. */
@RunWith(RobolectricTestRunner.class)
public class FollowTaskTest {

    static final String OPT = "{\"result\":[{\"adtype\":\"offer\",\"page\":\"default\",\"contents\":[{\"name\":\"f\","
            + "\"title\":\"Like us\",\"tasktype\":\"follow\",\"feature\":\"fb\",\"socialid\":\"page1\",\"coins\":20,"
            + "\"weburl\":\"http://example.com/fb\"}]}]}";

    @Test
    public void clickingAFollowTaskEarnsItsCoinsOnce() throws Exception {
        final AdServerFixture server = new AdServerFixture().serve("opt", OPT);
        // The lambda writes the type and coins into this array so the test can check them
        // afterwards.
        final int[] task = new int[2];
        SDKAgent.setTaskActivedListener((type, coins) -> { task[0] = type; task[1] = coins; });
        Robolectric.buildActivity(HostActivity.class).setup();
        waitFor(() -> AdLoadState.ready && AdLoadState.loaded);

        assertTrue(SDKAgent.hasFollowTask());
        assertTrue(SDKAgent.hasFollowTaskForFeature("fb"));
        SDKAgent.clickFollowTaskForFeature("fb", -1);
        assertArrayEquals(new int[]{SDKAgent.TASK_FOLLOW, 20}, task);
        // The event is posted from a background path, so the test polls the bodies the fixture has
        // received until one holds a follow click.
        waitFor(() -> server.server.events().stream()
                .anyMatch(e -> e.contains("\"adtype\":\"follow\"") && e.contains("\"event\":\"click\"")));
        assertFalse(SDKAgent.hasFollowTaskForFeature("fb"));
        assertFalse(SDKAgent.hasFollowTask());
        assertFalse(SDKAgent.hasOffer()); // the followed unit leaves the offer wall
        server.stop();
    }
}
