/*
 * Sets a zone id, then starts a host whose cfg routes video to the unity network with the ctrl
 * condition adtype=video&level>5, and plays one video; its listener records shown, then closed
 * unity. After the level is raised to 6 the condition holds, so a second showVideo reports noAd
 * first. The first listener gets no further calls.
 */
package app.ads;

import example.ExampleHostTest.HostActivity;

import static app.ads.AdServerFixture.waitFor;
import static org.junit.Assert.assertEquals;

import com.velriza.lib.SDKAgent;

import java.util.Arrays;

import org.junit.Test;

/** Rewarded video through the Unity stand-in. */
public class VideoTest extends AdShowHost {
    @Test
    public void videoPlaysAndACtrlRuleBlocksIt() throws Exception {
        SDKAgent.setUntiyZoneId("z");
        HostActivity act = start(cfg("video", "0:1", "unity", "{'condition':'adtype=video&level>5'}"), null);
        waitFor(SDKAgent::hasVideo);

        Calls first = new Calls() {
            public void adClosed(AdUnit u) { names.add("closed " + u.name); }
        };
        SDKAgent.showVideo(act, first);
        waitFor(() -> first.names.contains("closed unity"));
        assertEquals(Arrays.asList("shown", "closed unity"), first.names);

        SDKAgent.setLevel(6);
        Calls second = new Calls();
        SDKAgent.showVideo(act, second);
        waitFor(() -> !second.names.isEmpty());
        assertEquals("noAd", second.names.get(0));
        assertEquals(2, first.names.size());
    }
}
