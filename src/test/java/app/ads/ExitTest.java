/*
 * Shows the exit dialog twice through SDKAgent.showExit. The first time, the native weight is 0:1
 * and the dialog carries the self ad's "Game A" text. The second time, in a new activity started
 * after the served cfg changes to -1:-1, the dialog has no such text. Pressing Exit closes the
 * dialog and records a single "exit" on the listener passed to that call, and the first listener
 * receives nothing further.
 */
package app.ads;

import example.ExampleHostTest.HostActivity;

import static app.ads.AdServerFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.Button;

import com.velriza.lib.SDKAgent;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The exit dialog with the self native ad, then the plain one once natives are not allowed. */
public class ExitTest extends AdShowHost {
    /**
     * Finds the button whose text is exactly "Exit" anywhere in the dialog's view tree and clicks
     * it; if find returns null, the call throws.
     */
    static void pressExit(Dialog d) {
        find(d.getWindow().getDecorView(), v -> v instanceof Button && "Exit".contentEquals(((Button) v).getText()))
                .performClick();
    }

    @Test
    public void exitDialogCallsTheLatestListener() throws Exception {
        HostActivity act = start(cfg("native", "0:1", "self", ""), null);
        waitFor(() -> AdManager.getFileCache().isImageLoaded(server.url("inter.png")));

        Calls first = new Calls();
        SDKAgent.showExit(act, first);
        Dialog withAd = ShadowDialog.getLatestDialog();
        assertTrue(withAd.isShowing());
        assertNotNull(text(withAd.getWindow().getDecorView(), "Game A"));
        pressExit(withAd);
        assertFalse(withAd.isShowing());
        assertEquals(Collections.singletonList("exit"), first.names);

        // A later session whose cfg no longer allows natives (-1 on both sides) gets the plain dialog.
        server.serve("cfg", cfg("native", "-1:-1", "self", ""));
        // Clearing ready makes the wait below depend on the new session's load, instead of passing
        // at once on the old flag.
        AdLoadState.ready = false;
        HostActivity next = Robolectric.buildActivity(HostActivity.class).setup().get();
        waitFor(() -> AdLoadState.ready);
        Calls second = new Calls();
        SDKAgent.showExit(next, second);
        Dialog plain = ShadowDialog.getLatestDialog();
        // A different Dialog object shows that the earlier dialog was not reused for the second
        // call.
        assertNotSame(withAd, plain);
        assertTrue(plain.isShowing());
        assertNull(text(plain.getWindow().getDecorView(), "Game A"));
        pressExit(plain);
        assertEquals(Collections.singletonList("exit"), second.names);
        assertEquals(1, first.names.size());
    }
}
