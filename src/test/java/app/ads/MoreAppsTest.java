/*
 * Serves an opt whose more slot holds one install unit and one follow unit, then opens "more
 * apps". It checks that the started WebActivity lists only the install unit. The intent captured
 * from the host is used to build the WebActivity under Robolectric, because recording a started
 * activity does not run it there.
 */
package app.ads;

import example.ExampleHostTest.HostActivity;

import static app.ads.AdServerFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velriza.lib.SDKAgent;
import com.velriza.lib.activity.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** "More apps" lists the install ads of the more slot (its follow unit is left out). */
@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {

    static final String OPT = "{\"result\":[{\"adtype\":\"more\",\"page\":\"default\",\"contents\":["
            + "{\"name\":\"b\",\"title\":\"Game B\",\"pkgname\":\"com.example.gameb\",\"tasktype\":\"install\"},"
            + "{\"name\":\"f\",\"title\":\"Follow us\",\"tasktype\":\"follow\",\"feature\":\"fb\",\"socialid\":\"p1\"}]}]}";

    @Test
    public void showMoreListsTheInstallAds() throws Exception {
        AdServerFixture server = new AdServerFixture().serve("opt", OPT);
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        waitFor(() -> AdLoadState.ready && AdLoadState.loaded);

        assertTrue(SDKAgent.hasMore());
        SDKAgent.showMore(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        WebActivity more = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // The list is the first child of the content view; its rows appear only after the main
        // looper is idled.
        ListView list = (ListView) ((ViewGroup) more.findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getChildCount());
        // In each row, child 1 holds the title text.
        assertEquals("Game B", ((TextView) ((ViewGroup) list.getChildAt(0)).getChildAt(1)).getText().toString());
        server.stop();
    }
}
