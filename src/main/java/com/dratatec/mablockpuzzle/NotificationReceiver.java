/*
 * Posts a local notification each time this broadcast arrives, using a title, text, layout
 * selector and notification id taken from the intent extras. onReceive holds a screen-waking wake
 * lock in the shared static field while createNotification runs, then releases it.
 * createNotification registers the channel before building, so on Android 8.0 and later the
 * builder names a channel that already exists. It builds and posts only when the layout selector
 * is "default". Tapping the notification brings MainActivity to the front, and a repeated id
 * replaces the notification already shown.
 */
package com.dratatec.mablockpuzzle;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.annotation.Keep;
import androidx.core.app.NotificationCompat;

@Keep
public class NotificationReceiver extends BroadcastReceiver {

    /**
     * Static so that acquire and release share one lock across calls; null means no lock is
     * tracked.
     */
    public static PowerManager.WakeLock wakeLock;

    /**
     * Releases any lock left from an earlier call before creating a new one, so at most one lock
     * is tracked. ACQUIRE_CAUSES_WAKEUP turns the screen on, and ON_AFTER_RELEASE keeps it lit
     * briefly after release.
     */
    public static void acquire(Context context) {
        if (wakeLock != null) wakeLock.release();

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP |
                        PowerManager.FULL_WAKE_LOCK |
                        PowerManager.ON_AFTER_RELEASE,
                "MasaruBlockPuzzle::tag");
        wakeLock.acquire();
    }

    /**
     * Nulling the field afterwards makes a second call do nothing.
     */
    public static void release() {
        if (wakeLock != null) wakeLock.release();
        wakeLock = null;
    }

    @Override public void onReceive(Context context, Intent intent) {
        Log.d("NOTIFTB", "NotificationReceiver - onReceive");

        // The lock covers building and posting the notification, and is dropped as soon as notify
        // returns.
        acquire(context);

        createNotification(context, intent);

        release();
    }
    private void createNotification(Context context, Intent intent){
        //isi notification
        String title_notification = "Masaru Block Puzzle";
        // These defaults stay in effect when the intent has no extras, and getString falls back to
        // the same values when a key is missing.
        String content_notification = "";
        String id_layout_notification = "default";
        int channel_notification = 0;

        //SETTING PENDING INTENT BUAT BUKA APP SAAT KLIK NOTIF
        Intent openIntent = new Intent(context.getApplicationContext(), MainActivity.class);
        openIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // The current time as request code gives each PendingIntent its own code. The cast to int
        // truncates the milliseconds, which only needs to differ between calls.
        PendingIntent mainAppIntent= PendingIntent.getActivity(context.getApplicationContext(), (int) System.currentTimeMillis(), openIntent, 0);

        //SETING SUPPORT BUAT ANDROID 8.0
        String channel_id = createNotificationChannel(context);

        Bundle b = intent.getExtras();

        if (b != null) {
            title_notification = b.getString("title_notification", "Masaru Block Puzzle");
            content_notification = b.getString("content_notification", "");
            id_layout_notification = b.getString("id_layout_notification", "default");
            // This value is used as the notification id in notify, not as a channel, so two
            // broadcasts with the same value show a single notification.
            channel_notification = b.getInt("channel_notification", 0);
            b.getBoolean("expandable_notification", false);
        }

        NotificationCompat.Builder mBuilder = null;
        RemoteViews expandedView = null;
        // Any other layout value leaves mBuilder null, so nothing is posted.
        if(id_layout_notification.compareTo("default") == 0) {
            // Custom layouts are filled in but not attached to the notification
            RemoteViews collapseView = new RemoteViews(context.getPackageName(), R.layout.collapse_notification_layout);
            collapseView.setTextViewText(R.id.title, title_notification);
            collapseView.setTextViewText(R.id.text, content_notification);

            expandedView = new RemoteViews(context.getPackageName(), R.layout.expanded_notification_layout);
            expandedView.setTextViewText(R.id.title, title_notification);
            expandedView.setTextViewText(R.id.text, content_notification);

            mBuilder = new NotificationCompat.Builder(context.getApplicationContext(), channel_id);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mBuilder.setSmallIcon(R.drawable.ic_push_notif);
            } else {
                mBuilder.setSmallIcon(R.drawable.ic_push_notif);
            }
            mBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            mBuilder.setContentIntent(mainAppIntent);

            // The first entry is a delay and the rest alternate on and off: wait 1000 ms, vibrate
            // 1000, pause 1000, vibrate 1000, pause 1000.
            mBuilder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
            mBuilder.setAutoCancel(true);
            mBuilder.setContentTitle(title_notification);
            mBuilder.setContentText(content_notification);

            // decodeResource returns null when the resource cannot be decoded, and the
            // notification then goes out without a large icon.
            Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.notif_image);


            if (largeIcon != null) {
                mBuilder.setLargeIcon(largeIcon);
            }
        }

        if (mBuilder != null) {
            Notification notification = mBuilder.build();
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(channel_notification, notification);
        }
    }

    /**
     * Returns the channel id the builder must use. Below Android 8.0 no channel is created, and
     * NotificationCompat ignores the id there. Calling this on every broadcast keeps the
     * importance of a channel that already exists.
     */
    public static String createNotificationChannel(Context context){
        String channel_id = "NOTIFICATION_CHANNEL";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "Application_name";
            String description = "Application_name Alert";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel("Channel_id", name, importance);
            channel.setDescription(description);
            // Register the channel with the system. You can't change the importance
            // or other notification behaviors after this.
            channel.enableVibration(true);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
            // The returned id must match the id given to the constructor above, or the builder
            // would target an unregistered channel.
            channel_id = "Channel_id";
        }
        return channel_id;
    }
}
