package app.ads;

/**
 * Body and status code of a successful request.
 */
public class HttpResponse {
    public byte[] body;
    public int code;
}
