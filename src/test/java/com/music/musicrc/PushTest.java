/*
 * Feeds hand-built push payloads to MyFirebaseMessagingService and reads back the notification it
 * posts. receive() puts a title, a body and an optional image link into a bundle, wraps it in a
 * RemoteMessage and calls onMessageReceived directly on a freshly created service. It returns the
 * notification posted with id 1. The two tests differ only in whether the image link is present.
 */
package com.music.musicrc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 12: a push message becomes a notification on channel my_channel_01.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * The keys use the gcm.n. prefix under which RemoteMessage reads notification fields; the
     * image key is left out entirely when image is null.
     */
    private static Notification receive(String image) {
        Bundle data = new Bundle();
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.title", "Nuevo en la radio");
        data.putString("gcm.n.body", "Escucha Cielo Andino");
        if (image != null) {
            data.putString("gcm.n.image", image);
        }
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(data));
        // Reads the notification posted with id 1 from the shadow NotificationManager.
        return shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    @Test
    public void messageWithPictureBecomesANotification() {
        Notification notification = receive("https://mp3teca.com/img/aviso.png");
        assertEquals("my_channel_01", notification.getChannelId());
        assertEquals("Nuevo en la radio", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Escucha Cielo Andino", notification.extras.getString(Notification.EXTRA_TEXT));
        // With an image link the notification carries a big picture.
        assertNotNull(notification.extras.getParcelable(Notification.EXTRA_PICTURE));
    }

    @Test
    public void messageWithoutPictureHasNone() {
        Notification notification = receive(null);
        assertEquals("Nuevo en la radio", notification.extras.getString(Notification.EXTRA_TITLE));
        assertNull(notification.extras.getParcelable(Notification.EXTRA_PICTURE));
    }
}
