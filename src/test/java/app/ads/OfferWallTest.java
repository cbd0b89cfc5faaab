/*
 * Drives an install offer end to end under Robolectric. A served opt with one offer slot loads.
 * showOffer then opens WebActivity, whose list shows the offer's title and its coin count in the
 * configured unit. A row click opens the offer's market URI, and a package-added broadcast for
 * that package fires the task listener with the install task and its coins. Last, the fixture
 * server's event log is polled until it holds an install event, so the report to the server is
 * part of what must pass.
 */
package app.ads;

import example.ExampleHostTest.HostActivity;

import static app.ads.AdServerFixture.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velriza.lib.AdReceiver;
import com.velriza.lib.SDKAgent;
import com.velriza.lib.activity.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The offer wall lists an install offer; installing its package earns the coins. */
@RunWith(RobolectricTestRunner.class)
public class OfferWallTest {

    /**
     * One offer slot with a single install task worth 50 coins. Its pkgname must match the package
     * installed later, and its uri is what the row click must open.
     */
    static final String OPT = "{\"result\":[{\"adtype\":\"offer\",\"page\":\"default\",\"contents\":[{\"name\":\"a\","
            + "\"title\":\"Game A\",\"pkgname\":\"com.example.gamea\",\"icon\":\"icon.png\","
            + "\"uri\":\"market://details?id=com.example.gamea\",\"weight\":1,\"tasktype\":\"install\",\"coins\":50}]}]}";

    @Test
    public void installingAnOfferFromTheWallEarnsItsCoins() throws Exception {
        final AdServerFixture server = new AdServerFixture().serve("opt", OPT);
        // Filled by the listener from its callback: index 0 takes the task type and index 1 the
        // coins, so an array that is never touched stays {0, 0} and fails the final check.
        final int[] task = new int[2];
        SDKAgent.setTaskActivedListener((type, coins) -> { task[0] = type; task[1] = coins; });
        // The unit set here is appended to the coin count, which gives the row text "50 gems"
        // checked below.
        SDKAgent.setCoinUnit("gems");
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        // Blocks until both load flags are set, since hasOffer and the wall read the loaded opt.
        waitFor(() -> AdLoadState.ready && AdLoadState.loaded);

        assertTrue(SDKAgent.hasOffer());
        SDKAgent.showOffer(host);
        Intent wallIntent = shadowOf(host).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), wallIntent.getComponent().getClassName());
        WebActivity wall = Robolectric.buildActivity(WebActivity.class, wallIntent).setup().get();
        ListView list = (ListView) ((ViewGroup) wall.findViewById(android.R.id.content)).getChildAt(0);
        // Idles the main looper so the list adapter's rows are laid out before the first row is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup row = (ViewGroup) list.getChildAt(0);
        assertEquals(1, list.getChildCount());
        // Row children are taken by position: index 1 holds the title and index 2 the coin text.
        assertEquals("Game A", ((TextView) row.getChildAt(1)).getText().toString());
        assertEquals("50 gems", ((TextView) row.getChildAt(2)).getText().toString());

        list.performItemClick(row, 0, 0);
        Intent open = shadowOf(wall).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("market://details?id=com.example.gamea", open.getDataString());

        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.gamea";
        // Puts the package into the shadow package manager before the broadcast is sent, so it is
        // present when the broadcast is handled.
        shadowOf(app.getPackageManager()).installPackage(info);
        // Robolectric's implicit sendBroadcast misses the manifest filter with a data scheme: name the receiver
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.gamea"))
                .setClass(app, AdReceiver.class));
        // Idling delivers the broadcast to AdReceiver on the main looper; the task array is read
        // only after that.
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new int[]{SDKAgent.TASK_INSTALL, 50}, task);
        // The server's event log is filled apart from the test thread, so it is polled until an
        // install entry arrives rather than checked once.
        waitFor(() -> server.server.events().stream().anyMatch(e -> e.contains("\"event\":\"install\"")));
        server.stop();
    }
}
