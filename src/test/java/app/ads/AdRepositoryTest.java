/*
 * Loads opt JSON built from slot and unit helpers into the singleton AdRepository, then checks
 * what pickAd, getAdsList and getAppsByType return. Slots fall back from type and page, to type
 * with page default, to default and default. Unit conditions see adtype, page and the SDK level,
 * and installed packages are dropped even after loading. Follow units are cached per feature with
 * a 2880-second block kept in DataCache, and install records are kept one per package.
 */
package app.ads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.velriza.lib.SDKAgent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** AdRepository: slot precedence, unit conditions, installed packages, the follow cache, install records. */
@RunWith(RobolectricTestRunner.class)
public class AdRepositoryTest {
    private final AdRepository repo = AdRepository.getInstance();

    /** An install unit named n (package com.x.n) with one image, so weighted selection can take it. */
    private static String inst(String n, String cond) {
        return "{\"name\":\"" + n + "\",\"pkgname\":\"com.x." + n + "\",\"condition\":\"" + cond + "\",\"weight\":1,"
                + "\"tasktype\":\"install\",\"img\":[{\"type\":\"p\",\"resolution\":\"320x480\",\"imgurl\":\"i.png\"}]}";
    }

    private static String follow(String socialId, int coins) {
        // Follow units carry coins and a feature; markFollowed is keyed by feature, not by name.
        return "{\"name\":\"" + socialId + "\",\"tasktype\":\"follow\",\"feature\":\"fb\",\"socialid\":\"" + socialId
                + "\",\"coins\":" + coins + "}";
    }

    private static String slot(String type, String page, String... units) {
        return "{\"adtype\":\"" + type + "\",\"page\":\"" + page + "\",\"contents\":[" + String.join(",", units) + "]}";
    }

    private void load(String... slots) {
        repo.load("{\"result\":[" + String.join(",", slots) + "]}");
    }

    /**
     * Reads SelfAd.label, which holds the unit's name, so the assertions compare names.
     */
    private static List<String> names(List units) {
        List<String> names = new ArrayList<>();
        for (Object u : units) {
            names.add(((SelfAd) u).label);
        }
        return names;
    }

    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void theMostSpecificSlotWins() {
        // interstitial/main beats interstitial/default, and a type with no slot of its own falls
        // back to default/default.
        load(slot("default", "default", inst("d", "")), slot("interstitial", "default", inst("t", "")),
                slot("interstitial", "main", inst("m", "")));
        assertEquals("m", repo.pickAd("interstitial", "main").label);
        assertEquals("t", repo.pickAd("interstitial", "pause").label);
        assertEquals("d", repo.pickAd("banner", "main").label);
    }

    @Test
    public void theSameVersionAgainKeepsTheSlots() {
        String opt = "{\"version\":\"7\",\"result\":[" + slot("interstitial", "main", inst("m", "")) + "]}";
        repo.load(opt);
        // Loading the same version twice must not clear the slots.
        repo.load(opt);
        assertEquals("m", repo.pickAd("interstitial", "main").label);
    }

    @Test
    public void unitConditionsSeeTypePageAndLevel() {
        load(slot("native", "default", inst("exit", "page=exit"), inst("other", "page!=exit&adtype=native")),
                slot("icon", "default", inst("pro", "level>5")));
        assertEquals("exit", repo.pickAd("native", "exit").label);
        assertEquals("other", repo.pickAd("native", "main").label);
        // No icon unit qualifies at level 0, so pickAd returns null rather than a unit.
        assertNull(repo.pickAd("icon", "main"));
        SDKAgent.setLevel(6);
        assertEquals("pro", repo.pickAd("icon", "main").label);
        // The level is global SDK state, so it is reset for later tests.
        SDKAgent.setLevel(0);
    }

    @Test
    public void installedPackagesAreNeverOffered() {
        install("com.x.a");
        load(slot("more", "default", inst("a", ""), inst("b", "")));
        assertEquals("[b]", names(repo.getAdsList()).toString());
        // The installed state is checked when lists are read, not only at load, so b drops out
        // too.
        install("com.x.b"); // installed after the load
        assertTrue(repo.getAdsList().isEmpty());
        assertNull(repo.pickAd("more", "default"));
    }

    @Test
    public void followedUnitsAreCachedAndBlockedFor2880s() {
        load(slot("offer", "default", follow("p1", 20), follow("p2", 30), inst("i", "")));
        int[] task = new int[2];
        SDKAgent.setTaskActivedListener((type, coins) -> { task[0] = type; task[1] = coins; });
        // Marking with 5 coins caches p1, the first follow unit for fb, and passes the given 5 to
        // the listener.
        repo.markFollowed("fb", 5);
        assertArrayEquals(new int[]{SDKAgent.TASK_FOLLOW, 5}, task);
        // The cached p1 is gone from every list, and TASK_ALL keeps the order p2 then i.
        assertEquals("[p2, i]", names(repo.getAppsByType(SDKAgent.TASK_ALL)).toString());
        assertEquals("[p2]", names(repo.getAppsByType(SDKAgent.TASK_FOLLOW)).toString());
        assertEquals("[i]", names(repo.getAppsByType(SDKAgent.TASK_INSTALL)).toString());
        assertFalse(repo.isFollowAvailable("fb"));
        // Right after a follow the feature is blocked, so no follow is pending.
        assertFalse(repo.hasPendingFollow());

        // Backdates the stored click to 2881 s ago, one second past the 2880 s block; the value is
        // in seconds.
        DataCache.getInstance().putLong("lastClickTime_fb", System.currentTimeMillis() / 1000 - 2881);
        assertTrue(repo.isFollowAvailable("fb"));
        assertTrue(repo.hasPendingFollow());
        repo.markFollowed("fb", -1); // p1 is cached already: p2 is taken, with its own coins
        assertArrayEquals(new int[]{SDKAgent.TASK_FOLLOW, 30}, task);
        // Both follow units are now cached, leaving none for TASK_FOLLOW.
        assertTrue(repo.getAppsByType(SDKAgent.TASK_FOLLOW).isEmpty());
    }

    @Test
    public void onePendingInstallRecordPerPackage() {
        SelfAd ad = new SelfAd();
        // The record's package key is read from ad.color.
        ad.color = "com.x.a";
        InstallRecord first = new InstallRecord();
        first.ad = ad;
        InstallRecord second = new InstallRecord();
        second.ad = ad;
        repo.addRecord(first);
        // The second add for the same package is dropped, so takeRecord returns the first record,
        // and only once.
        repo.addRecord(second);
        assertSame(first, repo.takeRecord("com.x.a"));
        assertNull(repo.takeRecord("com.x.a"));
    }
}
