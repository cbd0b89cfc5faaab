package app.ads;

import java.io.IOException;

/**
 * Reports a response, or an error together with its IOException cause.
 */
public interface RequestCallback {
    void onResponse(HttpResponse response);

    void onError(HttpError error, IOException cause);
}
