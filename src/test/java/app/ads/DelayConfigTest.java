/*
 * Sets DelayConfig fields directly and checks shouldShow and randomDelay for a caller name. Each
 * map is looked up by that name and falls back to its "default" entry when the name has no entry
 * of its own.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class DelayConfigTest {
    static Map map(String... kv) {
        Map m = new HashMap();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    @Test
    public void startposAnswersFirstThenTheCallersOddsElseDefault() {
        // With one skip remaining, the first call returns true whatever the odds say. After that,
        // default's "0|1" never passes and admob's "1|0" always does, and a malformed "5" gives
        // defaultResult.
        DelayConfig c = new DelayConfig();
        c.remainingSkips = 1;
        c.defaultResult = true;
        c.probabilityMap = map("default", "0|1", "admob", "1|0");
        assertTrue(c.shouldShow("self"));
        assertFalse(c.shouldShow("self"));
        assertTrue(c.shouldShow("admob"));
        c.probabilityMap = map("default", "5");
        assertTrue(c.shouldShow("self"));
    }

    @Test
    public void delayFollowsTheCallersMode() {
        DelayConfig c = new DelayConfig();
        c.delayRangeMap = map("default", "100-300");
        c.modeMap = map("default", "2", "admob", "1", "facebook", "0");
        // Mode 2 gives the top of the range, 300, and mode 0 gives no delay. Mode 1 draws within
        // 100 to 300, and when there is no range map it draws within 500 to 2000.
        assertEquals(300, c.randomDelay("self"));
        assertEquals(0, c.randomDelay("facebook"));
        for (int i = 0; i < 200; i++) {
            int d = c.randomDelay("admob");
            assertTrue(d + "", d >= 100 && d <= 300);
        }
        c.delayRangeMap = null;
        for (int i = 0; i < 200; i++) {
            int d = c.randomDelay("admob");
            assertTrue(d + "", d >= 500 && d <= 2000);
        }
    }
}
