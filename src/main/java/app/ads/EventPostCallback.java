/*
 * Completion callback for StatsReporter.reportEvent's batch post. It only logs success or failure,
 * and the batch was already cleared from the queue before posting.
 */
package app.ads;

import java.io.IOException;

class EventPostCallback implements RequestCallback {

    final StatsReporter reporter;

    EventPostCallback(final StatsReporter statsReporter) {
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
