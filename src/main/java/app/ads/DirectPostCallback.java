/*
 * Completion callback for StatsReporter.reportEventDirect's post. It only logs the outcome; the
 * sent events were already removed from the queue before posting.
 */
package app.ads;

import java.io.IOException;

class DirectPostCallback implements RequestCallback {

    final StatsReporter reporter;

    DirectPostCallback(final StatsReporter statsReporter) {
        reporter = statsReporter;
    }

    @Override
    public void onError(final HttpError httpError, final IOException ex) {
        AdLog.log("event post error", ex);
    }

    @Override
    public void onResponse(final HttpResponse httpResponse) {
        AdLog.log("event post success");
    }
}
