/*
 * Checks AdReporter.createIntent on SelfAd fixtures whose url holds the market uri, button the web
 * URL and schedule the store package. A market uri gives a VIEW intent that is pinned to the store
 * package only once the package manager reports it installed. An empty uri falls back to the web
 * URL, and with both empty no intent is made.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** AdReporter.createIntent: the market uri (held to an installed store), else the web URL, else none. */
@RunWith(RobolectricTestRunner.class)
public class AdReporterTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static SelfAd ad(String uri, String webUrl) {
        SelfAd ad = new SelfAd();
        ad.url = uri;
        ad.button = webUrl;
        // createIntent reads the store package name from schedule.
        ad.schedule = new MarketInfo();
        ad.schedule.name = "com.android.vending";
        return ad;
    }

    @Test
    public void marketUriGoesToTheStoreOnlyWhenItIsInstalled() {
        SelfAd ad = ad("market://details?id=com.x.a", "http://example.com/a");
        Intent intent = AdReporter.createIntent(app, ad, "offer");
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.x.a", intent.getDataString());
        assertNull(intent.getPackage());

        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        // Registering the package with the shadow package manager is what makes the store count as
        // installed.
        shadowOf(app.getPackageManager()).installPackage(store);
        assertEquals("com.android.vending", AdReporter.createIntent(app, ad, "offer").getPackage());
    }

    @Test
    public void webUrlWhenThereIsNoUri() {
        Intent intent = AdReporter.createIntent(app, ad("", "http://example.com/a"), "offer");
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://example.com/a", intent.getDataString());
        assertNull(intent.getPackage());
    }

    @Test
    public void noIntentWithoutUriOrWebUrl() {
        // Empty strings, not null, mark both targets as absent.
        assertNull(AdReporter.createIntent(app, ad("", ""), "offer"));
    }
}
