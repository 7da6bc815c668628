/*
 * Turns the notification payload of each incoming push message into a system notification, and
 * downloads the payload image when one is given. onMessageReceived stores the message in
 * remoteMessage before calling createNotification. The builder reads the title, body and image URL
 * back from that field, not from its parameters. On Android O and later the channel is registered
 * before each notify.
 */
package com.music.musicrc

import android.app.NotificationChannel
import android.app.NotificationManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import java.net.HttpURLConnection
import java.net.URL

class MyFirebaseMessagingService : FirebaseMessagingService() {
    var remoteMessage: RemoteMessage? = null

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        this.remoteMessage = remoteMessage
        // The string template turns a null image URL into the text null, so createNotification
        // tests the stored message's imageUrl rather than this argument.
        createNotification(remoteMessage.notification!!.title,remoteMessage.notification!!.body,"${remoteMessage.notification!!.imageUrl}")
    }

    private fun createNotification(notificationTitle: String?, notificationContent: String?, imageUrl: String) {
        val channel_id ="my_channel_01"
        val channel_name = "my_channel"
        val builder = NotificationCompat.Builder(this, channel_id)

        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val channel = NotificationChannel(channel_id, channel_name, importance)
            channel.enableLights(true)
            channel.lightColor = Color.RED
            channel.enableVibration(true)
            channel.vibrationPattern = longArrayOf(100, 200, 300)

            // Creating a channel whose id already exists does not add a second one, so this can
            // run on every message.
            manager.createNotificationChannel(channel)
        }

        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        builder.setContentTitle(remoteMessage!!.notification!!.title)
            .setContentText(remoteMessage!!.notification!!.body)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setSound(defaultSoundUri)
            .setAutoCancel(true)
        if (remoteMessage!!.notification!!.imageUrl != null) {
            val bigPicture = getBitmapfromUrl(imageUrl)
            builder.setStyle(NotificationCompat.BigPictureStyle().bigPicture(bigPicture)
                .bigLargeIcon(null)
            )
                .setLargeIcon(bigPicture)
        }
        // The fixed id 1 makes each new notification replace the previous one instead of stacking.
        manager.notify(1, builder.build())
    }

    /**
     * Blocks the calling thread on network I/O. Any failure, such as a malformed URL or a
     * connection error, is printed and yields null, and data that cannot be decoded as an image
     * also gives null.
     */
    fun getBitmapfromUrl(imageUrl: String): Bitmap? {
        return try {
            val url = URL(imageUrl)
            val connection = url.openConnection() as HttpURLConnection
            connection.doInput = true
            connection.connect()
            val input = connection.inputStream
            input.use { BitmapFactory.decodeStream(it) }

        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

    }

}
