/*
 * Builds a JSON body holding the manifest's APP_KEY and posts it to domain/prefix/cfg and
 * domain/prefix/opt, each answered by its own callback given the AdManager; prefix is APP_KEY up
 * to its first '_'.
 */
package app.ads;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests the cfg and opt documents from the ad server.
 */
public class BackgroundTask implements Runnable {

    @Override
    public void run() {
        AdManager manager = AdManager.getInstance();
        String prefix = manager.getAppKeyPrefix();
        // If building the JSON fails, the empty object is still posted.
        String body = "{}";
        try {
            JSONObject json = new JSONObject();
            json.put("appkey", AdReporter.getMetaData("APP_KEY"));
            body = json.toString();
        } catch (JSONException e) {
            AdLog.log("build request body error", e);
        }
        HttpClient.post(AdLoadState.buildUrl(AdManager.domain, prefix, "cfg"), body, new ConfigCallback(manager));
        HttpClient.post(AdLoadState.buildUrl(AdManager.domain, prefix, "opt"), body, new OptResponseCallback(manager));
    }
}
