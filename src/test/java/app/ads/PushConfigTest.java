package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** PushConfig.shouldPush: silence slices in hours since the first start, each once, at most one push per 3 minutes. */
@RunWith(RobolectricTestRunner.class)
public class PushConfigTest {
    private static final long HOUR = 3600000L;

    private static void startedHoursAgo(double hours) {
        DataCache.getInstance().putLong(DataCache.KEY_FIRST_START, System.currentTimeMillis() - (long) (hours * HOUR));
    }

    private static void lastPushMinutesAgo(int minutes) {
        DataCache.getInstance().putLong("last_push_time", System.currentTimeMillis() - minutes * 60000L);
    }

    @Test
    public void eachSliceAfterTheLastPushedFiresOnceInItsHours() {
        PushConfig push = PushConfig.getInstance();
        push.parse("{\"localtime\":\"0-23\",\"silencetime\":\"0,10,20,30\",\"info\":[{\"title\":\"t\",\"desc\":\"d\"}]}");
        DataCache.getInstance().putLong(DataCache.KEY_FIRST_START, -1L); // the first start is not known
        assertFalse(push.shouldPush());
        startedHoursAgo(5); // slice 0..10 is not tried: only slices after last_push_index (0)
        assertFalse(push.shouldPush());

        startedHoursAgo(25); // slice 20..30
        assertTrue(push.shouldPush());
        assertEquals(2, DataCache.getInstance().getInt("last_push_index"));
        assertFalse(push.shouldPush()); // within 3 minutes of that push

        lastPushMinutesAgo(4);
        assertFalse(push.shouldPush()); // slice 2 has fired, 30 not reached

        startedHoursAgo(31); // the open last slice
        assertTrue(push.shouldPush());
        assertEquals(3, DataCache.getInstance().getInt("last_push_index"));
        lastPushMinutesAgo(4);
        assertFalse(push.shouldPush()); // every slice has fired
    }
}
