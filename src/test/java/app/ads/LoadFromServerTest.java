/*
 * Serves a cfg that names two interstitial networks and releases the held requests only after the
 * host activity is built. It then checks where the loaded data lands: the weights in AdConfig, the
 * picker's slot items with each network's id and weight, AdRepository's pick for the main page,
 * and each adapter's unit id. The adapter unit ids show that the cfg's arrival preloaded both
 * networks.
 */
package app.ads;

import example.ExampleHostTest.HostActivity;

import static app.ads.AdServerFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;


import com.velriza.lib.SDKAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** SDKAgent.onCreate brings cfg into AdConfig and opt into AdRepository; adapters preload. */
@RunWith(RobolectricTestRunner.class)
public class LoadFromServerTest {

    @Test
    public void onCreateLoadsCfgAndOptAndPreloadsTheNamedNetworks() throws Exception {
        AdServerFixture server = new AdServerFixture().serve("cfg", "{\"version\":\"7\",\"adtype_ctrl\":{\"ad_gap\":\"default:5\","
                + "\"ad_weight\":[{\"adtype\":\"interstitial\",\"weight\":\"1:0\",\"conditon\":\"\"}]},\"ctrl\":[],"
                + "\"ad\":{\"id\":{\"interstitial\":{\"admob\":\"default:ca-admob\",\"facebook\":\"default:fb-inter\"}},"
                + "\"strategy\":{\"interstitial\":{\"base\":[{\"condition\":\"\",\"order\":\"admob\",\"weight\":\"admob:2,facebook:1\"}]}}}}");
        CountDownLatch held = server.holdRequests();
        Robolectric.buildActivity(HostActivity.class).setup(); // its own preload runs before the cfg comes
        held.countDown();
        Thread.sleep(500);
        // After 500 ms of plain sleep neither flag is set, because finishing the loads needs the
        // main looper to run and sleeping does not run it.
        assertFalse("cfg and opt load on the main looper", AdLoadState.ready || AdLoadState.loaded);
        waitFor(() -> AdLoadState.ready && AdLoadState.loaded
                && AdMobInterstitial.getInstance().isLoaded() && FacebookInterstitialAdapter.getInstance().isLoaded());

        assertEquals("1:0", AdConfig.getInstance().adWeights.get("interstitial"));
        Map<String, String> ids = new HashMap<>();
        // Each slot item's name keys its unit id and weight, so admob:2 and facebook:1 from the
        // weight string pair with the ids from the id map.
        for (AdUnit u : (List<AdUnit>) WeightedAdPicker.getInstance().getSlotItems("interstitial")) {
            ids.put(u.name, u.unitId + "/" + u.weight);
        }
        // The TreeMap sorts the keys, so the string form has a fixed order.
        assertEquals("{admob=ca-admob/2, facebook=fb-inter/1}", new TreeMap<>(ids).toString());
        assertEquals("gamea", AdRepository.getInstance().pickAd("interstitial", "main").label);
        // The cfg's arrival preloads the networks it names.
        assertEquals("ca-admob", AdMobInterstitial.getInstance().config.unitId);
        assertEquals("fb-inter", FacebookInterstitialAdapter.getInstance().config.unitId);
        server.stop();
    }
}
