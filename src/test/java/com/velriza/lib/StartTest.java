/*
 * HostApp, a BaseApplication subclass set as the test's application, checks the start order.
 * initBeforeSdk must run while AdManager has no context, and onMainProcessReady once AdManager
 * holds the same context. After startup the test also expects AdManager's domain and app key
 * prefix to be set and a first start time to be recorded.
 */
package com.velriza.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.ads.AdManager;
import app.ads.DataCache;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartTest.HostApp.class)
public class StartTest {
    public static class HostApp extends BaseApplication {
        /**
         * Set by the hooks during application start and read by the test; each stays false if its
         * hook never runs.
         */
        boolean beforeSdk;
        boolean ready;

        @Override
        public void initBeforeSdk(Context context) {
            // True only when the hook runs before AdManager has been given a context.
            beforeSdk = AdManager.getInstance().getContext() == null;
        }

        @Override
        public void onMainProcessReady(Context context) {
            ready = AdManager.getInstance().getContext() == context;
        }
    }

    @Test
    public void mainProcessStartRunsHooksAroundSdkInit() {
        HostApp app = (HostApp) RuntimeEnvironment.getApplication();
        assertTrue(app.beforeSdk);
        assertTrue(app.ready);
        assertSame(app, AdManager.getInstance().getContext());
        assertEquals("http://127.0.0.1:8765", AdManager.domain);
        assertEquals("demo", AdManager.getInstance().getAppKeyPrefix());
        assertTrue(DataCache.getInstance().getFirstStartTime() > 0);
    }
}
