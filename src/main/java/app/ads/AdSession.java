package app.ads;

import com.velriza.lib.SDKAgent;

/**
 * reset() drops a pending show-on-resume, e.g. when the exit dialog is shown.
 */
public class AdSession {
    private static AdSession instance = new AdSession();

    private AdSession() {
    }

    public static AdSession getInstance() {
        return instance;
    }

    public void reset() {
        SDKAgent.setPendingShowOnResume(false);
    }
}
