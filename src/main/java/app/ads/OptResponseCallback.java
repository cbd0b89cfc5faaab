/*
 * Handles the response to a config request: it decodes the body as UTF-8 JSON and compares its
 * version with the one AdRepository holds. When the versions differ, or the version is empty, it
 * loads the JSON into AdRepository, saves it to DataCache and sets AdLoadState.loaded. Request
 * errors are ignored, and parse failures are logged.
 */
package app.ads;

import android.text.TextUtils;

import java.io.IOException;

import org.json.JSONObject;

class OptResponseCallback implements RequestCallback {
    final AdManager adManager;

    OptResponseCallback(AdManager adManager) {
        this.adManager = adManager;
    }

    @Override
    public void onError(HttpError error, IOException exp) {
    }

    @Override
    public void onResponse(HttpResponse response) {
        try {
            String json = new String(response.body, "utf-8");
            JSONObject jsonObj = new JSONObject(json);
            String version = jsonObj.optString("version");
            // This reduces to "empty or different". For example, with a stored "3", an incoming
            // "3" is skipped, while "4" or "" is loaded.
            if (TextUtils.isEmpty(version) || !TextUtils.isEmpty(version)
                    && !version.equals(AdRepository.getInstance().version)) {

                AdLog.log("start update opt data");
                AdRepository.getInstance().load(json);
                DataCache.getInstance().saveOptData(json);
                AdLoadState.loaded = true;
            }
        } catch (Exception e) {
            AdLog.log("Receive opt data Error!!!", e);
        }
    }
}
