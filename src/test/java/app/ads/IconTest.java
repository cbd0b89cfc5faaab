/*
 * Shows the self icon at a given offset and size, checks its layout, taps its image three times
 * and then hides it. Each tap must start a market VIEW intent for com.example.gamea and call the
 * listener's iconClick. iconClickPosted scans every posted body for an icon click, so the test can
 * wait until a batch containing one has been sent.
 */
package app.ads;

import example.ExampleHostTest.HostActivity;

import static app.ads.AdServerFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.velriza.lib.SDKAgent;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** The self icon. */
public class IconTest extends AdShowHost {
    /**
     * Parses each body the fixture received and walks its infos array; optString returns an empty
     * string for a missing adtype or event, so such an entry simply does not match.
     */
    boolean iconClickPosted() throws Exception {
        for (String body : server.server.events()) {
            JSONArray infos = new JSONObject(body).getJSONArray("infos");
            for (int i = 0; i < infos.length(); i++) {
                JSONObject e = infos.getJSONObject(i);
                if ("icon".equals(e.optString("adtype")) && "click".equals(e.optString("event"))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void iconShowsAndATapOpensTheAd() throws Exception {
        HostActivity act = start(cfg("icon", "0:1", "self", ""), null);
        waitFor(SDKAgent::hasIcon);

        Calls l = new Calls();
        // The arguments 30, 40, 60, 60 become translation x and y and layout width and height, as
        // the asserts below check.
        SDKAgent.showIcon(act, 30, 40, 60, 60, l);
        shadowOf(Looper.getMainLooper()).idle();
        IconView icon = (IconView) find(act.getWindow().getDecorView(), v -> v instanceof IconView);
        assertTrue(icon.isShown());
        assertEquals(60, icon.getLayoutParams().width);
        assertEquals(60, icon.getLayoutParams().height);
        assertEquals(30f, icon.getTranslationX(), 0);
        assertEquals(40f, icon.getTranslationY(), 0);
        ImageView image = (ImageView) icon.getChildAt(0);
        // The image's drawable is only set some time after the view exists, so the taps wait for
        // it.
        waitFor(() -> image.getDrawable() != null);

        // Events go out in threes, so three taps are sure to post the first one.
        for (int i = 0; i < 3; i++) {
            image.performClick();
            // getNextStartedActivity removes the intent it returns, so each tap is checked against
            // its own intent.
            Intent opened = shadowOf(act).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals("market://details?id=com.example.gamea", opened.getDataString());
        }
        assertEquals(Arrays.asList("iconClick", "iconClick", "iconClick"), l.names);
        waitFor(this::iconClickPosted);

        SDKAgent.hideIcon(act);
        assertFalse(icon.isShown());
    }
}
