package app.ads;

/**
 * Shows the native ad in the box (x, y, w, h); the controller passes them on as layout(w, h, x, y).
 */
public class ShowNativeTask implements Runnable {
    private final int x;
    private final int y;
    private final int w;
    private final int h;

    public ShowNativeTask(int x, int y, int w, int h) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }

    @Override
    public void run() {
        NativeAdController.getInstance().showNativeAd(w, h, x, y);
    }
}
