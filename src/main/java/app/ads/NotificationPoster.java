/*
 * Builds and shows a notification from the given intent, icons and texts, and turns the sound and
 * vibrate flags into notification defaults. On API 26 and above it first registers the "ads"
 * channel and builds against it. Below that it uses the builder without a channel.
 */
package app.ads;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

/**
 * Posts a single notification, with an "ads" channel on API 26 and above.
 */
public class NotificationPoster {
    static final String CHANNEL_ID = "ads";
    /**
     * Every post uses this one id, so a new notification replaces the previous one instead of
     * adding another.
     */
    static final int NOTIFICATION_ID = 100;

    private final Context context;

    public NotificationPoster(Context context) {
        this.context = context;
    }

    public void post(PendingIntent intent, int smallIcon, Bitmap largeIcon, String ticker, String title,
                     String text, boolean autoCancel, boolean sound, boolean vibrate) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT);
            // Registering a channel whose id already exists does not add a second one, so repeated
            // posts keep a single "ads" channel.
            manager.createNotificationChannel(channel);
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setContentIntent(intent)
                .setSmallIcon(smallIcon)
                .setTicker(ticker)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(autoCancel);
        if (largeIcon != null) {
            builder.setLargeIcon(largeIcon);
        }
        // Flags combine by bitwise OR: sound and vibrate together give DEFAULT_SOUND |
        // DEFAULT_VIBRATE, while neither leaves 0, with no default sound or vibration.
        int defaults = 0;
        if (sound) {
            defaults |= Notification.DEFAULT_SOUND;
        }
        if (vibrate) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }
        builder.setDefaults(defaults);
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
