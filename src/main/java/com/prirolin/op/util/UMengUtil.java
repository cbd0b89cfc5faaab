/*
 * Reads Umeng online configuration parameters and turns them into static ad settings: unit ids,
 * banner and native switches, popup ratios, ad node counts and share strings. initUmengOnlineParam
 * is the only entry point. It can apply the locally cached parameters at once, then asks Umeng for
 * fresh ones and reapplies every group when they arrive. Each private init method reads one
 * parameter key and writes only its own group of static fields, which other code reads directly
 * or, for popups, through getPopupMapVal. Malformed values are skipped, so earlier or default
 * values stay in place.
 */
package com.prirolin.op.util;

import android.content.Context;
import android.text.TextUtils;

import com.prirolin.op.OpMain;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class UMengUtil {
    private static final String TAG = "UMengUtil";
    /**
     * initAdBanner sets the banner flags and counts together. A count is overwritten only by a
     * positive value, while its flag turns false on a zero, negative or non-numeric value.
     */
    public static boolean sIsAdmobBannerShow = false;
    public static String sAdmobBannerUnitID = "";
    public static int sAdmobBanner = 0;
    public static String sAdmobInterstialUnitID = "";
    public static String sAdmobNativeUnitID = "";
    public static int sAdmobNative = 0;
    public static String sUnity3dVideoUnitId = "";
    public static String sVungleVideoUnitId = "";
    public static String sFacebookBannerUnitID = "";
    public static boolean sIsFacebookBannerShow = false;
    public static int sFacebookBanner = 0;
    public static String sFacebookInterstialUnitID = "";
    public static String sFacebookNativeUnitID = "";
    public static int sFacebookNative = 0;
    public static String facebookdTestDeviceId = "";
    public static int sFirstBanner = 0;
    public static String sChartboostAppID = "";
    public static String sChartboostAppSignature = "";
    public static int sVungleUseNum = 0;
    public static String sTapjoyAppId = "";
    public static String sTapjoySecretKey = "";
    /**
     * These defaults are used until the share_title and share_text parameters arrive non-empty.
     */
    public static String sShareTitle = "%s - Best game to Play!";
    public static String sShareText = "Can you beat me on this game?Find  \"%s\" on Google play! %u";
    /**
     * initAdPopupRatio builds this map fresh on each call, and it stays null until the first call,
     * which is why getPopupMapVal checks for null.
     */
    public static Map<String, Integer> sPopupMap;
    //adnode
    public static int NODE_WIN = 3;
    /**
     * initAdNode updates this from either the "faile" or the "fail" key, so when both appear the
     * later entry in the parameter wins. The NODE_ values are defaults until the node parameter
     * overrides them.
     */
    public static int NODE_FAILE = 3;
    public static int NODE_PAUSE = 3;
    public static int NODE_LAUNCH = 0;
    public static int NODE_OPEN = 1;

    /**
     * When isInited is true, the values Umeng already holds locally are applied first, so settings
     * are usable without waiting for the network. Otherwise the fields keep their defaults until
     * the listener fires.
     */
    public static void initUmengOnlineParam(final Context context, boolean isInited) {
        if (isInited) {
            initAdNode(context);
            initAdBanner(context);
            initAdPopupRatio(context);
            initMyid(context);
            initShareText(context);
            initAdNative(context);
            initAdNativeId(context);
            initFirst(context);
        }

        // Flushes pending analytics and then requests a config refresh; the listener registered
        // next reapplies every group when data comes back.
        MobclickAgent.flush(context);
        MobclickAgent.updateOnlineConfig(context);
        MobclickAgent.setOnlineConfigureListener(new UmengOnlineConfigureListener() {
            @Override
            public void onDataReceived(JSONObject data) {
                DebugUtil.i(TAG, "umeng onlineConfig onDataReceived");
                // A null payload leaves all fields as they are; with data, all eight init methods
                // rerun against the refreshed parameters.
                if (data != null) {
                    DebugUtil.i(TAG, data.toString());
                    initMyid(context);
                    initAdNode(context);
                    initAdBanner(context);
                    initAdPopupRatio(context);
                    initShareText(context);
                    initAdNative(context);
                    initAdNativeId(context);
                    initFirst(context);
                    OpMain opMain = OpMain.getOpMain();
                }
            }
        });
        // This value is read only for logging.
        String version = MobclickAgent.getConfigParams(context, "version");
        DebugUtil.i(TAG, "" + version);
    }

    /**
     * Parses the node parameter as key=value entries and copies recognized counts into the NODE_
     * fields, ignoring unknown keys. Example: "win=5" sets NODE_WIN to 5, while "win" alone or
     * "win=x" throws inside the try and leaves NODE_WIN unchanged.
     */
    private static void initAdNode(final Context context) {
        String node = MobclickAgent.getConfigParams(context, "node");
        // A blank parameter means no override, so the defaults or earlier values stay.
        if (!node.trim().equals("")) {
            String[] arrnode = OPUtil.getStrings(node);
            for (int i = 0; i < arrnode.length; i++) {
                if (!arrnode[i].trim().equals("")) {
                    final String temp[] = arrnode[i].split("=");
                    final String key = temp[0];
                    try {
                        final int val = Integer.parseInt(temp[1]);
                        if (key.equals("win")) {
                            NODE_WIN = val;
                        } else if (key.equals("faile")) {
                            NODE_FAILE = val;
                        } else if (key.equals("pause")) {
                            NODE_PAUSE = val;
                        } else if (key.equals("launch")) {
                            NODE_LAUNCH = val;
                        } else if (key.equals("fail")) {
                            NODE_FAILE = val;
                        } else if (key.equals("open")) {
                            NODE_OPEN = val;
                        }
                    } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                    }
                }
            }
        }
    }

    /**
     * Rebuilding the map first means keys dropped from the new config disappear instead of
     * lingering from an earlier call.
     */
    private static void initAdPopupRatio(final Context context) {
        sPopupMap = new HashMap<String, Integer>();
        String popup = MobclickAgent.getConfigParams(context, "popup");
        DebugUtil.i(TAG, "popup:" + popup);
        if (!popup.trim().equals("")) {
            String[] arrPopup = OPUtil.getStrings(popup);
            for (int i = 0; i < arrPopup.length; i++) {
                // Blank entries are skipped and never reach the map.
                if (!arrPopup[i].trim().equals("")) {
                    final String temp[] = arrPopup[i].split("=");
                    final String key = temp[0];
                    try {
                        final int val = Integer.parseInt(temp[1]);
                        sPopupMap.put(key, val);
                    } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                        // An entry with a missing or non-numeric value is kept with ratio 0. For
                        // example, "home=x" maps home to 0, so getPopupMapVal returns 0 for it
                        // just as for an absent key.
                        sPopupMap.put(key, 0);
                    }
                }
            }
        }
    }

    /**
     * Each provider entry in myid holds two ids joined by "*", which are trimmed and stored as a
     * pair; "a*b" gives banner id a and interstitial id b. Fewer than two parts only logs an error
     * and keeps the old pair, and parts past the second are ignored.
     */
    private static void initMyid(final Context context) {
        String myidval = MobclickAgent.getConfigParams(context, "myid");
        DebugUtil.i(TAG, "init config myid:" + myidval);
        String admob = OPUtil.getString("admob", myidval);
        if (!"".equals(admob)) {
            // String.split drops trailing empty strings, so "a*" yields one part and is rejected
            // just like "a".
            String[] myids = admob.split("\\*");
            if (myids.length < 2) {
                DebugUtil.e(TAG, "myid admob array num length error,curent length:" + myids.length);
            } else {
                sAdmobBannerUnitID = myids[0].trim();
                sAdmobInterstialUnitID = myids[1].trim();
            }
        }
        String cb = OPUtil.getString("cb", myidval);
        if (!"".equals(cb)) {
            String[] myids = cb.split("\\*");
            if (myids.length < 2) {
                DebugUtil.e(TAG, "myid cb array num length error,curent length:" + myids.length);
            } else {
                sChartboostAppID = myids[0].trim();
                sChartboostAppSignature = myids[1].trim();
            }
        }
        // The first video id goes to the Unity3d field and the second to the Vungle field.
        String videos = OPUtil.getString("video", myidval);
        if (!"".equals(videos)) {
            String[] myids = videos.split("\\*");
            if (myids.length < 2) {
                DebugUtil.e(TAG, "myid cb array num length error,curent length:" + myids.length);
            } else {
                sUnity3dVideoUnitId = myids[0].trim();
                sVungleVideoUnitId = myids[1].trim();
            }
        }
        String tapjoy = OPUtil.getString("tapjoy", myidval);
        if (!"".equals(tapjoy)) {
            String[] myids = tapjoy.split("\\*");
            if (myids.length < 2) {
                DebugUtil.e(TAG, "myid cb array num length error,curent length:" + myids.length);
            } else {
                sTapjoyAppId = myids[0].trim();
                sTapjoySecretKey = myids[1].trim();
            }
        }
        String facebook = OPUtil.getString("fb", myidval);
        if (!"".equals(facebook)) {
            String[] fbmyids = facebook.split("\\*");
            if (fbmyids.length < 2) {
                DebugUtil.e(TAG, "myid fb array num length error,curent length:" + fbmyids.length);
            } else {
                sFacebookBannerUnitID = fbmyids[0].trim();
                sFacebookInterstialUnitID = fbmyids[1].trim();
            }
        }
    }

    /**
     * An entry that is present but zero, negative or non-numeric hides that banner yet leaves its
     * stored count unchanged, and an absent entry changes neither field. Example: an admob value
     * of 2 sets sIsAdmobBannerShow to true and sAdmobBanner to 2.
     */
    private static void initAdBanner(final Context context) {
        String bannerStr = MobclickAgent.getConfigParams(context, "banner");

        String admobBanner = OPUtil.getString("admob", bannerStr);
        if (!admobBanner.equals("")) {
            // Defaulting to 0 makes a parse failure fall into the hide branch below.
            int admobval = 0;
            try {
                admobval = Integer.valueOf(admobBanner);
            } catch (NumberFormatException e) {
            }
            if (admobval > 0) {
                sIsAdmobBannerShow = true;
                sAdmobBanner = admobval;
            } else sIsAdmobBannerShow = false;
        }
        String facebookBanner = OPUtil.getString("fb", bannerStr);
        if (!facebookBanner.equals("")) {
            int facebookval = 0;
            try {
                facebookval = Integer.valueOf(facebookBanner);
            } catch (NumberFormatException e) {
            }
            if (facebookval > 0) {
                sIsFacebookBannerShow = true;
                sFacebookBanner = facebookval;
            } else sIsFacebookBannerShow = false;
        }
        // Only the admob flag is logged here.
        DebugUtil.i(TAG, "banner show:" + sIsAdmobBannerShow);
    }



    /**
     * Unlike the banner settings, any parsed number is stored here, including 0 or a negative one.
     * Only a non-numeric value keeps the old count.
     */
    private static void initAdNative(final Context context) {
        String adnative = MobclickAgent.getConfigParams(context, "native");
        String admobnative = OPUtil.getString("admob", adnative);
        if (!admobnative.equals("")) {
            try {
                sAdmobNative = Integer.valueOf(admobnative);
            } catch (NumberFormatException e) {
            }
        }
        String fbnative = OPUtil.getString("fb", adnative);
        if (!fbnative.equals("")) {
            try {
                sFacebookNative = Integer.valueOf(fbnative);
            } catch (NumberFormatException e) {
            }
        }
    }

    /**
     * Both ids are assigned unconditionally, so whatever OPUtil.getString returns for a missing
     * key replaces any earlier unit id.
     */
    private static void initAdNativeId(final Context context) {
        String adnativeid = MobclickAgent.getConfigParams(context, "nativeid");
        sAdmobNativeUnitID = OPUtil.getString("admob", adnativeid);
        sFacebookNativeUnitID = OPUtil.getString("fb", adnativeid);
    }

    /**
     * Only the banner entry of the first parameter is read, and a non-numeric value keeps the
     * previous sFirstBanner.
     */
    private static void initFirst(final Context context) {
        String first = MobclickAgent.getConfigParams(context, "first");
        String banner = OPUtil.getString("banner", first);
        if (!banner.equals("")) {
            try {
                sFirstBanner = Integer.valueOf(banner);
            } catch (NumberFormatException e) {
            }
        }
    }

    /**
     * An empty or null parameter keeps the current text, so the defaults survive until the server
     * supplies a value.
     */
    private static void initShareText(final Context context) {
        String shareTitle = MobclickAgent.getConfigParams(context, "share_title");
        if (!TextUtils.isEmpty(shareTitle)) {
            sShareTitle = shareTitle;
        }
        DebugUtil.i(TAG, "share title:" + sShareTitle);

        String shareText = MobclickAgent.getConfigParams(context, "share_text");
        if (!TextUtils.isEmpty(shareText)) {
            sShareText = shareText;
        }
        DebugUtil.i(TAG, "share text:" + sShareText);
    }

    /**
     * Returns 0 both before the first initAdPopupRatio call and for keys absent from the map.
     */
    public static int getPopupMapVal(String key) {
        if(sPopupMap != null &&sPopupMap.get(key)!=null )
            return sPopupMap.get(key);
        return 0;
    }
}
