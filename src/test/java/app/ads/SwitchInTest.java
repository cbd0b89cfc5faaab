/*
 * Checks the switch-in interstitial. After a broadcast of ACTION_CLOSE_SYSTEM_DIALOGS with reason
 * homekey, the next pause-stop-restart-resume cycle of the host shows a further
 * InterstitialDialog. When showExit runs between the home key and the resume, no extra one
 * appears. The count of InterstitialDialogs shown over the whole test goes 1 after the first
 * manual show, 2 after the first switch-in, and stays 2 after the exit case.
 */
package app.ads;

import example.ExampleHostTest.HostActivity;

import static app.ads.AdServerFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.velriza.lib.ExitListener;
import com.velriza.lib.SDKAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** A home-key press makes the next resume show a "switchin" interstitial; showExit cancels it. */
@RunWith(RobolectricTestRunner.class)
public class SwitchInTest {

    /**
     * Counts only InterstitialDialog instances among all dialogs shown so far in the test, so a
     * dialog of any other class does not change the total.
     */
    static int interstitialsShown() {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            n += d instanceof InterstitialDialog ? 1 : 0;
        }
        return n;
    }

    @Test
    public void homeKeyThenResumeShowsSwitchInUnlessExitWasShown() throws Exception {
        final AdServerFixture server = new AdServerFixture(); // its cfg makes self strict
        // Turns on the home-key behaviour under test; it is set before the host is built so the
        // first lifecycle calls already see it.
        SDKAgent.setHomeShowInterstitial(true);
        ActivityController<HostActivity> host = Robolectric.buildActivity(HostActivity.class).setup();
        // Also waits for inter.png to be in the file cache, since both interstitials shown below
        // use the served image.
        waitFor(() -> AdLoadState.ready && AdLoadState.loaded && AdManager.getFileCache().isImageLoaded(server.url("inter.png")));
        // The switch-in shows the adapter of an earlier call, so the host shows one first.
        SDKAgent.showInterstitial(host.get(), SDKAgent.PAGE_MAIN);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().dismiss();
        Intent home = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey");

        host.get().sendBroadcast(home); // the home key, heard before the pause it causes
        shadowOf(Looper.getMainLooper()).idle();
        host.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // Two: the manual show above plus the switch-in shown by this resume.
        assertEquals(2, interstitialsShown());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        host.get().sendBroadcast(home);
        shadowOf(Looper.getMainLooper()).idle();
        // Runs after the home key and before the resume. The count staying at 2 afterwards shows
        // that this call cancelled the pending switch-in.
        SDKAgent.showExit(host.get(), new ExitListener() {
            public void exit() { }
        });
        host.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, interstitialsShown());
        server.stop();
    }
}
