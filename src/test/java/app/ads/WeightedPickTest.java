/*
 * Checks AdConfig.pickWeighted against weight pairs in adWeights, and WeightedAdPicker's draw over
 * a type's slot units with its fallback. Every test writes the shared AdConfig singleton through
 * weights first, so no test depends on what an earlier one left there.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** AdConfig.pickWeighted and WeightedAdPicker.pickWeighted draw by their weights (GAPS section 5). */
@RunWith(RobolectricTestRunner.class)
public class WeightedPickTest {
    final AdConfig config = AdConfig.getInstance();

    /**
     * Replaces all weights with one entry and clears adQueues so no queue left by another test is
     * reused. An entry under "default" applies to a type with no entry of its own, as the
     * interstitial checks at the start of the first test show.
     */
    void weights(String type, String weight) {
        config.adWeights = new HashMap();
        config.adWeights.put(type, weight);
        config.adQueues = null;
    }

    static AdUnit unit(String name, int weight) {
        AdUnit u = new AdUnit();
        u.name = name;
        u.type = "interstitial";
        u.weight = weight;
        return u;
    }

    @Test
    public void configDrawGivesAZeroSideNothing() {
        weights("default", "0:1");
        for (int i = 0; i < 50; i++) {
            // With "0:1" the true call gives 1 and the false call 0 in each of 50 rounds, so a
            // draw that could ever give the other value would almost surely be caught.
            assertEquals(1, config.pickWeighted("interstitial", true));
            assertEquals(0, config.pickWeighted("interstitial", false));
        }
        // A -1 on the side the call reads makes the draw return -1. "banner" has neither its own
        // entry nor a default here, so it also gets -1.
        weights("interstitial", "2:-1");
        assertEquals(-1, config.pickWeighted("interstitial", true));
        weights("interstitial", "-1:2");
        assertEquals(-1, config.pickWeighted("interstitial", false));
        assertEquals(-1, config.pickWeighted("banner", true));
    }

    @Test
    public void pickerNeverTakesAZeroOrMinusOneWeightedUnit() {
        weights("interstitial", "1:0");
        AdUnit b = unit("b", 1);
        Map slots = new HashMap();
        slots.put("interstitial", new AdUnit[]{unit("a", 0), unit("c", -1), b});
        // Units of weight 0 and -1 must never be drawn, so b, the only positive weight, wins each
        // of 100 draws.
        WeightedAdPicker.getInstance().setSlots(slots);
        for (int i = 0; i < 100; i++) {
            assertSame(b, WeightedAdPicker.getInstance().pickWeighted("interstitial"));
        }
    }

    @Test
    public void pickerWithNoWeightLeftFallsBackToSelf() {
        weights("interstitial", "1:0");
        Map slots = new HashMap();
        slots.put("interstitial", new AdUnit[]{unit("a", 0)});
        WeightedAdPicker.getInstance().setSlots(slots);
        // With no positive weight left the weighted draw gives null, and pickAd then builds a unit
        // named self that carries the requested placement.
        assertNull(WeightedAdPicker.getInstance().pickWeighted("interstitial"));
        AdUnit u = WeightedAdPicker.getInstance().pickAd("interstitial", "main");
        assertEquals("self", u.name);
        assertEquals("main", u.placement);
        // No slots at all, as before the cfg gave ids: still the self fallback.
        WeightedAdPicker.getInstance().setSlots(null);
        assertEquals("self", WeightedAdPicker.getInstance().pickAd("interstitial", "main").name);
    }
}
