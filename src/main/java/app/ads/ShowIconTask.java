package app.ads;

import com.velriza.lib.IconClickListener;

/**
 * Shows the icon in the box (x, y, w, h); the manager takes them as (w, h, x, y).
 */
public class ShowIconTask implements Runnable {
    private final int x;
    private final int y;
    private final int w;
    private final int h;
    private final IconClickListener listener;

    public ShowIconTask(int x, int y, int w, int h, IconClickListener listener) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
        this.listener = listener;
    }

    @Override
    public void run() {
        SelfIconManager.getInstance().showIcon(w, h, x, y, listener);
    }
}
