package app.ads;

import java.io.IOException;

class ConfigCallback implements RequestCallback {

    final AdManager adManager;

    ConfigCallback(final AdManager adManager) {
        this.adManager = adManager;
    }

    @Override
    public void onError(final HttpError httpError, final IOException ex) {
        AdLog.log("get cfg data error url = " + httpError.url, ex);
    }

    /**
     * The body is decoded as UTF-8, loaded into AdConfig (the adapters then preload), then cached.
     * ready is set only after both succeed. Any exception leaves ready unchanged.
     */
    @Override
    public void onResponse(final HttpResponse httpResponse) {
        try {
            final String json = new String(httpResponse.body, "utf-8");
            AdConfig.load(json);
            AdInitializer.init(adManager.getContext());
            DataCache.getInstance().saveCfgData(json);
            AdLog.log("Get test data and init end!");
            AdLoadState.ready = true;
        } catch (Exception e) {
            AdLog.log("Receive opt data Error!!!", e);
        }
    }

}
