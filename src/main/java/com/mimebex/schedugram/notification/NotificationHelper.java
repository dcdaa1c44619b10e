package com.mimebex.schedugram.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import com.mimebex.schedugram.database.models.firebase.SchedulePostModelNew;

/**
 * Shows the status notifications of scheduled posts. setContext must be called first; the
 * application context is kept, since the helper outlives any activity or service.
 */
public class NotificationHelper {

    private static final String CHANNEL_ID = "schedule_posts";
    private static final String CHANNEL_NAME = "Scheduled posts";

    private static Context context;

    public static void setContext(Context context) {
        // Passing an activity still keeps only the application context, so no activity is held.
        NotificationHelper.context = context.getApplicationContext();
    }

    public static void notifyPostSent(SchedulePostModelNew post) {
        showNotification("Post sent",
                "Your post has been sent",
                post.caption,
                accountLabel(post),
                null,
                null);
    }

    public static void notifyPostFailed(SchedulePostModelNew post) {
        // The error message is shown when there is one; otherwise the caption is.
        showNotification("Post failed",
                "Your post could not be sent",
                TextUtils.isEmpty(post.errorMessage) ? post.caption : post.errorMessage,
                accountLabel(post),
                null,
                null);
    }

    /**
     * Posts one notification. A null intent opens the app's launcher screen; the large icon is
     * optional. Notifications with the same title and text replace each other.
     */
    public static void showNotification(String ticker, String title, String text, String subText, Intent intent, Bitmap largeIcon) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // From API 26 a notification is shown only in a channel, which the app has to create.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists makes no second one, so this can run on every
            // call.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        if (intent == null) {
            // This can still be null when the app has no launcher activity; then the notification
            // opens nothing.
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        }
        // A notification needs a small icon; an app icon of 0 falls back to a system one.
        builder.setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.stat_notify_chat)
                .setTicker(ticker)
                .setContentTitle(title)
                .setContentText(text)
                .setSubText(subText)
                .setAutoCancel(true);
        if (largeIcon != null) {
            builder.setLargeIcon(largeIcon);
        }
        if (intent != null) {
            // FLAG_IMMUTABLE exists from API 23, and from API 31 a PendingIntent must state its
            // mutability.
            int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
            // Request code 0 with FLAG_UPDATE_CURRENT: equal intents share one PendingIntent, and
            // the newest extras replace the older ones.
            builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, flags));
        }
        // The id comes from title plus text, so two sent posts with the same caption show as one
        // notification.
        manager.notify((title + text).hashCode(), builder.build());
    }

    private static String accountLabel(SchedulePostModelNew post) {
        // For example, userName "user1" and socialName "instagram" give "user1 on instagram"; an
        // empty userName gives just "instagram".
        return TextUtils.isEmpty(post.userName) ? post.socialName : post.userName + " on " + post.socialName;
    }
}
