package app.ads;

public class HideIconTask implements Runnable {
    @Override
    public void run() {
        SelfIconManager.getInstance().hideIcon();
    }
}
