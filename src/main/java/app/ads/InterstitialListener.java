/*
 * Events an interstitial adapter reports: failure, load, display, dismissal and click.
 */
package app.ads;

public interface InterstitialListener {

    void onFailed();

    void onLoaded(InterstitialAdapter adapter);

    void onShown();

    void onDismissed();

    void onClicked();
}
