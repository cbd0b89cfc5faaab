/*
 * Builds ClickConfig objects by hand and checks rollProbability and pickAction for a facet,
 * including the fallback to the "default" entry for a null or unlisted facet and what a malformed
 * or absent map gives. Each check repeats 20 times because the draws are random, and only odds and
 * weights that allow a single outcome give fixed results.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/** ClickConfig: the close-button draw and the close-press action, with forced draws. */
public class ClickConfigTest {

    /**
     * Reads triples of facet, probability string and action string and stores both strings under
     * the same key. A length that is not a multiple of three runs past the array and throws.
     */
    private static ClickConfig response(String... keyValues) {
        Map probabilities = new HashMap();
        Map actions = new HashMap();
        for (int i = 0; i < keyValues.length; i += 3) {
            probabilities.put(keyValues[i], keyValues[i + 1]);
            actions.put(keyValues[i], keyValues[i + 2]);
        }
        ClickConfig r = new ClickConfig();
        r.probabilityMap = probabilities;
        r.actionMap = actions;
        return r;
    }

    @Test
    public void rollProbabilityDrawsChancesAgainstFacetsWithDefaultFallback() {
        // Default's "1|0" always passes and main's "0|1" never does; pause has no entry of its own
        // and takes default's odds.
        ClickConfig r = response("default", "1|0", "none:1", "main", "0|1", "action:1");
        for (int i = 0; i < 20; i++) {
            assertTrue(r.rollProbability(null)); // what InterstitialDialog asks: "default"
            assertTrue(r.rollProbability("pause"));
            assertFalse(r.rollProbability("main"));
        }
        assertFalse(response("default", "1", "").rollProbability(null)); // malformed
        assertFalse(new ClickConfig().rollProbability(null));
    }

    @Test
    public void pickActionFollowsTheWeightedNames() {
        // In main, "x" has no weight and close weighs 0, so action, with weight 2, is the only
        // possible pick. Pause lists only an unknown name, which falls back to close.
        ClickConfig r = response("default", "", "close:0,none:1", "main", "", "x,close:0,action:2", "pause", "", "foo:3");
        for (int i = 0; i < 20; i++) {
            assertEquals(ClickConfig.ACTION_NONE, r.pickAction(null));
            assertEquals(ClickConfig.ACTION_DOTHING, r.pickAction("main")); // "x" skipped, close weighs 0
            assertEquals(ClickConfig.ACTION_CLOSE, r.pickAction("pause")); // unknown names only
        }
        // A missing "default" entry and an empty config both give close.
        assertEquals(ClickConfig.ACTION_CLOSE, response("other", "", "none:1").pickAction(null)); // no value
        assertEquals(ClickConfig.ACTION_CLOSE, new ClickConfig().pickAction("main"));
    }
}
