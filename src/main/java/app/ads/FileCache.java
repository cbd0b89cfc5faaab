package app.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Downloaded images and links, one file per URL (named by its MD5) under the cache dir's "ads"
 * folder. A URL is downloaded at most once at a time.
 */
public class FileCache {
    private static final String DIR_NAME = "ads";

    private final Set inFlight = new HashSet();

    /**
     * The cache file for the URL, existing or not; null without a context.
     */
    public File getFile(String url) {
        Context context = AdManager.getInstance().getContext();
        if (context == null || url == null) {
            return null;
        }
        return new File(new File(context.getCacheDir(), DIR_NAME), HashUtils.hash(url));
    }

    private boolean isCached(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        File file = getFile(url);
        return file != null && file.exists();
    }

    public void saveImage(String url) {
        download(url);
    }

    public void saveLink(String url) {
        download(url);
    }

    /**
     * The id is the server URL of the record's file.
     */
    public void saveRecord(String id) {
        download(id);
    }

    public boolean isRecorded(String id) {
        return isCached(id);
    }

    public boolean isImageLoaded(String url) {
        return isCached(url);
    }

    /**
     * Sets the cached image on the view, on the main looper. An image not cached yet is
     * downloaded first on a background thread; a failed download leaves the view as it is.
     */
    public void loadImage(final String url, final ImageView view) {
        if (TextUtils.isEmpty(url) || view == null) {
            return;
        }
        if (isCached(url)) {
            setOnMain(view, decode(url));
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (fetch(url)) {
                    setOnMain(view, decode(url));
                }
            }
        }).start();
    }

    private Bitmap decode(String url) {
        File file = getFile(url);
        if (file == null || !file.exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    private static void setOnMain(final ImageView view, final Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                view.setImageBitmap(bitmap);
            }
        });
    }

    /**
     * Starts a background download unless the URL is empty, cached or already downloading.
     */
    private void download(final String url) {
        if (TextUtils.isEmpty(url) || getFile(url) == null || isCached(url)) {
            return;
        }
        synchronized (inFlight) {
            if (inFlight.contains(url)) {
                return;
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetch(url);
            }
        }).start();
    }

    /**
     * Downloads the URL on the calling thread, first waiting for a download of it already running.
     * True when the file is cached afterwards.
     */
    private boolean fetch(String url) {
        File file = getFile(url);
        if (file == null) {
            return false;
        }
        synchronized (inFlight) {
            while (inFlight.contains(url)) {
                try {
                    inFlight.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return false;
                }
            }
            if (file.exists()) {
                return true;
            }
            inFlight.add(url);
        }
        try {
            boolean ok = HttpClient.get(url, file);
            AdLog.log("cache " + (ok ? "saved " : "failed ") + url);
            return ok;
        } finally {
            synchronized (inFlight) {
                inFlight.remove(url);
                inFlight.notifyAll();
            }
        }
    }
}
