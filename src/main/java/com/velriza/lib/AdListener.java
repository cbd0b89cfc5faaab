package com.velriza.lib;

import app.ads.AdUnit;

/**
 * Host callbacks for an interstitial or video.
 */
public interface AdListener {
    void adLoadSucceeded(AdUnit u);

    void adShown(AdUnit u);

    void adClosed(AdUnit u);

    void adClicked();

    void noAdFound();
}
