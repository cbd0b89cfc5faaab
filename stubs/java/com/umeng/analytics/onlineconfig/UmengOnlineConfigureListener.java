// Stand-in for the UMeng analytics SDK, for build and tests only: not the real SDK.
package com.umeng.analytics.onlineconfig;

import org.json.JSONObject;

/** Told when online parameters arrive. */
public interface UmengOnlineConfigureListener {
    void onDataReceived(JSONObject data);
}
