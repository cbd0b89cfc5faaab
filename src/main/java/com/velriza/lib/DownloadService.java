/*
 * A service that fetches an APK from the URL given in its start intent, or opens the package
 * installer if a copy is already on disk. onStartCommand validates the URL and derives a hashed
 * file name from its last path segment. startDownloadOrInstall then checks the expected file path
 * and either enqueues a DownloadManager request or launches an install view for the existing file.
 */
package com.velriza.lib;

import android.app.DownloadManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;

import java.io.File;

import app.ads.HashUtils;
import app.ads.StorageUtils;

public class DownloadService extends Service {
    private DownloadManager downloadManager;
    private long downloadId;
    private String downloadUrl;
    private String apkFileName;

    public DownloadService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system restart the service with a null intent, which this check
        // turns into an immediate stop.
        if (intent == null) {
            stopSelf();
            return START_STICKY;
        }

        downloadUrl = intent.getStringExtra("download_url");
        // A URL must be non-empty and contain "http" somewhere; otherwise the service stops
        // without downloading.
        if (TextUtils.isEmpty(downloadUrl) || downloadUrl.indexOf("http") == -1) {
            stopSelf();
            return START_STICKY;
        }

        apkFileName = HashUtils.hash(downloadUrl.substring(downloadUrl.lastIndexOf("/") == -1 ? 0 : downloadUrl.lastIndexOf("/") + 1));

        startDownloadOrInstall();

        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void startDownloadOrInstall() {
        // The checked path depends on whether StorageUtils reports a mounted SD card, falling back
        // to the app's files directory.
        String apkPath =
                (StorageUtils.isSdCardMounted() ? (Environment.getExternalStorageDirectory() + File.separator + "download" + File.separator + apkFileName + ".apk")
                        : (getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + "download" + File.separator + apkFileName + ".apk"));

        File file = new File(apkPath);

        if (!file.exists()) {
            downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
            request.setTitle("apk download success");
            // setNotificationVisibility exists only from API 11 onward.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            }
            request.setMimeType("application/vnd.android.package-archive");
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkFileName + ".apk");

            downloadId = downloadManager.enqueue(request);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Starting an activity from a Service context requires FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            startActivity(intent);
        }
    }
}
