/*
 * Writes online params as JSON to a temp file named by the umeng.online.config system property,
 * calls initUmengOnlineParam, and checks that UMengUtil's static fields are parsed from those
 * strings. It then rewrites the file and idles the main looper, after which the fields hold the
 * new values. A key the update leaves out resets its field to empty.
 */
package com.prirolin.op.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** UMeng online params fill UMengUtil's static fields, at once and again after an update. */
@RunWith(RobolectricTestRunner.class)
public class UMengUtilTest {

    @Test
    public void onlineParamsFillTheFieldsAndTheListenerRefreshesThem() throws Exception {
        File config = File.createTempFile("umeng", ".json");
        // Set before initUmengOnlineParam, so the call reads this file.
        System.setProperty("umeng.online.config", config.getPath());
        // Worked formats: admob=ab1*ai1 gives banner id ab1 and interstitial id ai1; fb=fb1*fi1
        // gives fi1; video=u1*v1 gives the video id v1; first banner=7 gives sFirstBanner 7.
        Files.write(config.toPath(), ("{\"myid\":\"admob=ab1*ai1,fb=fb1*fi1,video=u1*v1\","
                + "\"banner\":\"admob=2,fb=0\",\"node\":\"win=5,lose,fail=4,open=2\",\"popup\":\"level=3,menu=x,shop\","
                + "\"native\":\"admob=1,fb=2\",\"nativeid\":\"admob=an1,fb=fn1\",\"first\":\"banner=7\","
                + "\"share_title\":\"Play %s\",\"share_text\":\"Beat me\"}").getBytes("UTF-8"));
        Context context = RuntimeEnvironment.getApplication();

        UMengUtil.initUmengOnlineParam(context, true);
        assertEquals("ab1", UMengUtil.sAdmobBannerUnitID);
        assertEquals("ai1", UMengUtil.sAdmobInterstialUnitID);
        assertEquals("fi1", UMengUtil.sFacebookInterstialUnitID);
        assertEquals("v1", UMengUtil.sVungleVideoUnitId);
        // admob=2 sets both the admob banner flag and its count of 2, while fb=0 leaves the
        // facebook flag false.
        assertTrue(UMengUtil.sIsAdmobBannerShow);
        assertEquals(2, UMengUtil.sAdmobBanner);
        assertEquals(false, UMengUtil.sIsFacebookBannerShow);
        assertEquals(5, UMengUtil.NODE_WIN);
        assertEquals(4, UMengUtil.NODE_FAILE);
        assertEquals(2, UMengUtil.NODE_OPEN);
        assertEquals(3, UMengUtil.getPopupMapVal("level"));
        // A value that is not a number (x), a key with no value (shop) and a key not in popup at
        // all each read as 0.
        assertEquals(0, UMengUtil.getPopupMapVal("menu"));
        assertEquals(0, UMengUtil.getPopupMapVal("shop"));
        assertEquals(0, UMengUtil.getPopupMapVal("absent"));
        assertEquals(2, UMengUtil.sFacebookNative);
        assertEquals("an1", UMengUtil.sAdmobNativeUnitID);
        assertEquals(7, UMengUtil.sFirstBanner);
        assertEquals("Play %s", UMengUtil.sShareTitle);
        assertEquals("Beat me", UMengUtil.sShareText);

        // An update arrives: the listener re-reads every field.
        Files.write(config.toPath(), "{\"myid\":\"admob=ab2*ai2\",\"popup\":\"level=9\",\"first\":\"banner=1\"}"
                .getBytes("UTF-8"));
        // Idling the main looper lets the update listener run its refresh before the checks below.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ab2", UMengUtil.sAdmobBannerUnitID);
        assertEquals(9, UMengUtil.getPopupMapVal("level"));
        assertEquals(1, UMengUtil.sFirstBanner);
        // nativeid is missing from the update, so the admob native id becomes empty rather than
        // keeping an1.
        assertEquals("", UMengUtil.sAdmobNativeUnitID);
    }
}
