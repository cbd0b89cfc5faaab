/*
 * Feeds AdConfig.load JSON built from single-quoted strings and checks the derived fields. These
 * are the weight map, the network unit slots chosen by the top-priority base strategy rule, the
 * order pollTarget hands units out, and the delay and click configurations.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** AdConfig.load, through the fields the rest of the SDK reads. JSON below uses ' for ". */
@RunWith(RobolectricTestRunner.class)
public class AdConfigTest {
    final AdConfig config = AdConfig.getInstance();

    static void load(String weights, String ad) {
        // Swapping ' for " lets the JSON be written without escapes; the ad_gap and the
        // adtype_ctrl wrapper are fixed, and only the weights and the ad block vary.
        AdConfig.load(("{'adtype_ctrl':{'ad_gap':'default:5','ad_weight':[" + weights + "]},'ad':" + ad + "}").replace('\'', '"'));
    }

    @Test
    public void weightsKeepOnlyEntriesWhoseConditonMatchesTheirType() {
        // Only the first entry survives, because the banner entry's conditon names interstitial,
        // which does not match its own type.
        load("{'adtype':'interstitial','weight':'1:0','conditon':'adtype=interstitial'},"
                + "{'adtype':'banner','weight':'2:3','conditon':'adtype=interstitial'}", "{'id':{}}");
        assertEquals("{interstitial=1:0}", config.adWeights.toString());
    }

    @Test
    public void idsFollowTheEcpmLevelOfTheTopPriorityBaseRule() {
        // The priority 2 rule wins. Its ecpmlevel sends admob to the high id A, while facebook has
        // no level and takes default D. admob keeps weight 3 and facebook:x ends up as weight 1.
        load("", "{'id':{'interstitial':{'admob':'high:A,default:B','facebook':'high:C,default:D'}},"
                + "'strategy':{'interstitial':{'base':["
                + "{'condition':'','priority':1,'order':'admob','weight':'admob:1','ecpmlevel':''},"
                + "{'condition':'adtype=interstitial','priority':2,'order':'facebook,admob','weight':'admob:3,facebook:x','ecpmlevel':'admob:high'}]}}}");
        Map<String, String> units = new TreeMap<>();
        for (AdUnit u : (AdUnit[]) config.adSlots.get("interstitial")) {
            units.put(u.name, u.unitId + "/" + u.weight);
        }
        assertEquals("{admob=A/3, facebook=D/1}", units.toString());
        // pollTarget returns D, then A, then null once each unit has been returned.
        assertEquals("D", config.pollTarget("interstitial").unitId);
        assertEquals("A", config.pollTarget("interstitial").unitId);
        assertNull(config.pollTarget("interstitial"));
    }

    @Test
    public void aSourceWithoutAnIdStillLeavesTheTypeItsSlots() {
        // admob has neither its level nor a default id; facebook is weighted but has no id at all.
        load("", "{'id':{'native':{'admob':'high:A'}},'strategy':{'native':{'base':["
                + "{'condition':'','priority':1,'order':'admob,facebook','weight':'admob:1,facebook:2','ecpmlevel':'admob:low'}]}}}");
        // Both named sources still occupy a slot even though neither resolves to an id.
        assertEquals(2, ((AdUnit[]) config.adSlots.get("native")).length);
        assertEquals("admob", config.pollTarget("native").name);
    }

    @Test
    public void delayAndClickRulesReachDelayConfigAndAdResponse() {
        load("", "{'id':{'interstitial':{}},'strategy':{'interstitial':{"
                + "'delay':[{'condition':'level>100','priority':5,'startpos':'before:9'},"
                + "{'condition':'','posweight':'default:1|0','delaytime':'default:100-300','delaytype':'default:2','startpos':'after:2'}],"
                + "'click':[{'conditon':'','showclose':'default:1|0','actionweight':'{\\'default\\':\\'none:1\\'}'}]}}}");
        DelayConfig delay = config.delayConfig;
        // posweight default:1|0 with startpos after:2 makes the first two calls false and the
        // third true; the level>100 rule does not apply at this level.
        assertFalse(delay.shouldShow("self"));
        assertFalse(delay.shouldShow("self"));
        assertTrue(delay.shouldShow("self"));
        // delaytime default:100-300 with delaytype 2 gives 300 here.
        assertEquals(300, delay.randomDelay("self"));
        ClickConfig click = config.getClickConfig("interstitial");
        assertTrue(click.rollProbability("main"));
        assertEquals(ClickConfig.ACTION_NONE, click.pickAction("main"));
    }
}
