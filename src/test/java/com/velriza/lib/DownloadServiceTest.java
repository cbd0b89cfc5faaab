/*
 * Starts DownloadService with a download_url extra and checks two paths. With no APK on external
 * storage, it enqueues one DownloadManager request for the URL with the APK MIME type and starts
 * no activity. With download/<hash of the file name>.apk present, it starts an ACTION_VIEW install
 * intent for that file and enqueues nothing more. A missing URL or a non-http scheme makes the
 * service stop itself.
 */
package com.velriza.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import app.ads.HashUtils;

/** DownloadService enqueues the APK, installs one already on disk, stops on a bad URL. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    private static final String URL = "http://127.0.0.1/demo/game.apk";

    /**
     * Each call builds a new service and runs one startCommand with start id 1. The extra is left
     * out when url is null, to test the missing case.
     */
    private DownloadService start(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadService.class);
        if (url != null) {
            intent.putExtra("download_url", url);
        }
        return Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1).get();
    }

    @Test
    public void downloadsTheApkOrInstallsItWhenOnDisk() throws Exception {
        // Marks external storage mounted, since the APK path checked below lives on it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));

        start(URL);
        assertEquals(1, downloads.getRequestCount());
        DownloadManager.Request request = downloads.getRequest(0); // the first id
        assertEquals(Uri.parse(URL), shadowOf(request).getUri());
        assertEquals("application/vnd.android.package-archive", shadowOf(request).getMimeType());
        assertNull(shadowOf(app).getNextStartedActivity());

        // The expected name is the hash of the last path segment, game.apk, plus .apk under
        // download. It must match the path the service checks, or the second start would enqueue
        // again.
        File apk = new File(Environment.getExternalStorageDirectory(), "download/" + HashUtils.hash("game.apk") + ".apk");
        apk.getParentFile().mkdirs();
        assertTrue(apk.createNewFile());
        start(URL);
        // Still 1: the file on disk makes the second start skip the enqueue.
        assertEquals(1, downloads.getRequestCount());
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void stopsWithoutAnHttpUrl() {
        assertTrue(shadowOf(start(null)).isStoppedBySelf());
        // A URL with another scheme stops the service just as a null URL does.
        assertTrue(shadowOf(start("ftp://host/game.apk")).isStoppedBySelf());
    }
}
