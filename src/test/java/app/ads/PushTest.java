/*
 * Loads a push slot from the fixture server; showPush then posts exactly one notification, whose
 * title and text come from the ad's title and sdesc. Sending the notification's content intent and
 * idling the main looper must start an ACTION_VIEW activity on the ad's uri. The test therefore
 * covers both posting and the tap path.
 */
package app.ads;

import example.ExampleHostTest.HostActivity;

import static app.ads.AdServerFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.velriza.lib.SDKAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** showPush posts the push ad as a notification; tapping it opens the ad. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * A single push slot: title and sdesc feed the notification's title and text, and uri is the
     * address the tap must open.
     */
    static final String OPT = "{\"result\":[{\"adtype\":\"push\",\"page\":\"default\",\"contents\":[{\"name\":\"c\","
            + "\"title\":\"Game C\",\"sdesc\":\"Play now\",\"pkgname\":\"com.example.gamec\",\"icon\":\"icon.png\","
            + "\"uri\":\"market://details?id=com.example.gamec\",\"weight\":1,\"tasktype\":\"install\","
            + "\"img\":[{\"type\":\"p\",\"resolution\":\"320x480\",\"imgurl\":\"inter.png\"}]}]}]}";

    @Test
    public void pushNotificationOpensTheAd() throws Exception {
        AdServerFixture server = new AdServerFixture().serve("opt", OPT);
        Robolectric.buildActivity(HostActivity.class).setup();
        waitFor(() -> AdLoadState.ready && AdLoadState.loaded);

        Application app = RuntimeEnvironment.getApplication();
        SDKAgent.showPush(app);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification shows that showPush posted once for the single slot.
        assertEquals(1, shadowOf(nm).size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Game C", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Play now", n.extras.getString(Notification.EXTRA_TEXT));

        n.contentIntent.send();
        // Whatever the content intent starts is queued on the main looper, so the looper is idled
        // before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("market://details?id=com.example.gamec", open.getDataString());
        server.stop();
    }
}
