/*
 * Base type for interstitial providers. load and show are per network, and the protected listener
 * is read by the network's callback handler until clearListener detaches it.
 */
package app.ads;

import android.content.Context;

public abstract class InterstitialAdapter {
    protected InterstitialListener listener;
    protected AdUnit config;

    public abstract void load(Context context, AdUnit config);
    public abstract boolean isLoaded();

    public abstract void show(Context context, InterstitialListener listener, String placement);

    public void clearListener(){
        listener = null;
    }
}
