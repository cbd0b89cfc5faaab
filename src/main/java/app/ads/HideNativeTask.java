package app.ads;

public class HideNativeTask implements Runnable {
    @Override
    public void run() {
        NativeAdController.getInstance().clearAds();
    }
}
