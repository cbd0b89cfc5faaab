package app.ads;

/**
 * The URL of a failed request and its status code, -1 when no response arrived.
 */
public class HttpError {
    public String url;
    public int code;
}
