/*
 * Checks that the cfg's app object becomes the online params, and that a ctrl condition joining
 * level and country is tested against the current level and the country cached by updateGeo. The
 * condition "level>5&country=DE" needs both parts. Level 6 with the default locale country fails.
 * Level 6 after the network country is set to "de" and updateGeo runs passes. Level 5 fails again,
 * so level>5 is strict.
 */
package app.ads;

import example.ExampleHostTest.HostActivity;

import static app.ads.AdServerFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.velriza.lib.SDKAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Online params come from cfg's "app"; ctrl conditions see the level and the cached country. */
@RunWith(RobolectricTestRunner.class)
public class ParamsAndCtrlTest {

    @Test
    public void paramsFromCfgAndCtrlOnLevelAndCountry() throws Exception {
        AdServerFixture server = new AdServerFixture();
        server.serve("cfg", "{\"version\":\"2\",\"app\":{\"greeting\":\"hello\",\"coins\":\"7\"},"
                + "\"adtype_ctrl\":{\"ad_gap\":\"default:5\",\"ad_weight\":[],\"ad_delay\":0},"
                + "\"ctrl\":[{\"condition\":\"level>5&country=DE\"}],"
                + "\"ad\":{\"id\":{},\"strategy\":{}}}");
        Robolectric.buildActivity(HostActivity.class).setup();
        waitFor(() -> AdLoadState.ready && AdLoadState.loaded);

        assertEquals("hello", SDKAgent.getOnlineParam("greeting"));
        // Values come back as the served strings: "7" is returned as the string "7", not a number.
        assertEquals("7", SDKAgent.getOnlineParam("coins"));

        SDKAgent.setLevel(6);
        assertFalse(SDKAgent.getCheckCtrl()); // the locale's region, not DE
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setNetworkCountryIso("de");
        // The network country set on the shadow TelephonyManager is read only when this runs;
        // without it getCheckCtrl would still see the earlier country.
        SDKAgent.updateGeo();
        assertTrue(SDKAgent.getCheckCtrl());
        SDKAgent.setLevel(5);
        assertFalse(SDKAgent.getCheckCtrl());
        server.stop();
    }
}
