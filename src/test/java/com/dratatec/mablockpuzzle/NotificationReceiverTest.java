/*
 * Sends NotificationReceiver a broadcast with title, text and channel extras and checks the
 * notification it posts. The channel Channel_id exists, the notification id is the channel extra's
 * value 7, the title and text come from the extras, and tapping it opens MainActivity.
 */
package com.dratatec.mablockpuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A scheduled broadcast becomes a notification that opens the game. */
@RunWith(RobolectricTestRunner.class)
public class NotificationReceiverTest {

    @Test
    public void aBroadcastPostsItsTitleAndTextOpeningTheGame() {
        Application app = RuntimeEnvironment.getApplication();
        Intent broadcast = new Intent(app, NotificationReceiver.class)
                .putExtra("title_notification", "Hadiah harian")
                .putExtra("content_notification", "Ambil hadiahmu hari ini!")
                .putExtra("channel_notification", 7);
        app.sendBroadcast(broadcast);
        // Robolectric delivers the broadcast on the main looper, so the looper must be idled
        // before the receiver's work can be read.
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(manager.getNotificationChannel("Channel_id"));
        Notification posted = shadowOf(manager).getNotification(7);
        assertEquals("Hadiah harian", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Ambil hadiahmu hari ini!", posted.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Channel_id", posted.getChannelId());
        // The shadow of the content PendingIntent exposes the Intent it wraps, and that Intent's
        // component names the activity that opens.
        Intent opens = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
    }
}
