package app.ads;

import com.velriza.lib.SDKAgent;

/**
 * On the home key, asks for the "switchin" interstitial on the next resume.
 */
public class SessionListener {
    public void onHomePressed() {
        AdLog.log("home pressed");
        SDKAgent.setPendingShowOnResume(true);
    }
}
