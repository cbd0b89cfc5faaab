// Stand-in for the UMeng analytics SDK, for build and tests only: not the real SDK.
package com.umeng.analytics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/** Online parameters are read from the JSON file named by the system property umeng.online.config. */
public final class MobclickAgent {
    private static UmengOnlineConfigureListener listener;

    private MobclickAgent() {
    }

    public static void flush(Context context) {
    }

    public static void updateOnlineConfig(Context context) {
        final JSONObject data = readConfig();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                UmengOnlineConfigureListener l;
                synchronized (MobclickAgent.class) {
                    l = listener;
                }
                if (l != null) {
                    l.onDataReceived(data);
                }
            }
        });
    }

    public static synchronized void setOnlineConfigureListener(UmengOnlineConfigureListener l) {
        listener = l;
    }

    public static String getConfigParams(Context context, String key) {
        JSONObject p = readConfig();
        if (p == null || key == null) {
            return "";
        }
        return p.optString(key, "");
    }

    /** The parsed file, or null when the property is unset or the file is missing or not JSON. */
    private static JSONObject readConfig() {
        String path = System.getProperty("umeng.online.config");
        if (path == null || path.length() == 0) {
            return null;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return new JSONObject(new String(out.toByteArray(), "UTF-8"));
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
