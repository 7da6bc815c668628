/*
 * Plays a list of Event entries through an ExoPlayer inside a started Android service and shows a
 * media notification for it. Callers send commands through setAction. On a PLAY_LIST command,
 * onStartCommand creates the player if needed, may replace the shared companion playList, and
 * rebuilds the player's media items from that list. It then posts the notification and starts
 * playback at the requested index. The notification adapter reads titles, artist and artwork from
 * playList using the player's current window index, so the list and the media items must stay in
 * the same order and count.
 */
package com.music.musicrc.service

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.IBinder
import android.widget.Toast
import androidx.core.app.NotificationCompat
import com.google.android.exoplayer2.DefaultControlDispatcher
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import com.music.musicrc.App
import com.music.musicrc.R
import com.music.musicrc.dashboard.models.Event
import com.music.musicrc.utils.Constants.ACTION
import com.music.musicrc.utils.ImageLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PlayerService : Service(), Player.Listener {

    /**
     * Passed to the notification manager; the notification posted under this id is the one the
     * service promotes to foreground.
     */
    val notificationId = 9934784

    /**
     * Null until the first PLAY_LIST command and again after onDestroy; pause and play commands
     * sent while it is null do nothing.
     */
    private var player: SimpleExoPlayer? = null



    /**
     * Built on the first artwork request, with this service as its context.
     */
    internal val imageLoader: ImageLoader by lazy {
        ImageLoader(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A sticky restart delivers no intent: there is no command to run.
        intent ?: return START_STICKY
        // Only PLAY_LIST loads and starts a list; pause and play act on whatever the existing
        // player already holds.
        when (intent.action) {
            ACTION.PLAY_LIST -> {

                if (player == null)
                    initPlayer()

                // Without the extra, the list already in playList is reused, for example one set
                // earlier through loadDataList.
                if (intent.hasExtra(PLAY_LIST)) {
                    playList.clear()
                    playList.addAll(intent.getSerializableExtra(PLAY_LIST) as ArrayList<Event>)
                }
                // Clears and re-adds every media item, so a repeated PLAY_LIST rebuilds the queue
                // even when the list is unchanged.
                loadPlayList()

                try {
                    createNotification()
                    // The index defaults to 0. Index 2, for example, starts the third entry at
                    // position 0. Any exception from these steps is printed, and the command is
                    // otherwise dropped.
                    val index = intent.getIntExtra(LIST_INDEX, 0)
                    player?.seekTo(index, 0L)
                    prepareAndPlay()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            ACTION.PAUSE_ACTION -> player?.pause()
            ACTION.PLAY_ACTION -> player?.play()
        }
        return START_STICKY
    }

    /**
     * Each method indexes playList by currentWindowIndex, which relies on loadPlayList having
     * added one media item per entry, in order.
     */
    private val mediaDescriptionAdapter =
            object : PlayerNotificationManager.MediaDescriptionAdapter {
                override fun getCurrentSubText(player: Player): CharSequence? {
                    return playList[player.currentWindowIndex].artista
                }

                override fun getCurrentContentTitle(player: Player): String {
                    return playList[player.currentWindowIndex].title
                }

                override fun getCurrentContentText(player: Player): String {
                    return playList[player.currentWindowIndex].artista
                }

                override fun getCurrentLargeIcon(
                        player: Player,
                        callback: PlayerNotificationManager.BitmapCallback
                ): Bitmap? {
                    val song = playList[player.currentWindowIndex]

                    // Artwork loads asynchronously. Returning null shows no icon until
                    // callback.onBitmap delivers one. When the song has no picture or getAlbunArt
                    // yields null, the icon stays absent.
                    GlobalScope.launch(Dispatchers.Main) {
                        imageLoader.getAlbunArt(song.image ?: return@launch)?.let {
                            delay(100)
                            callback.onBitmap(it)
                        }
                    }
                    return null
                }

                // No content intent is attached, so tapping the notification body launches
                // nothing.
                override fun createCurrentContentIntent(player: Player): PendingIntent? {
                    return null
                }
            }

    /**
     * Creates a new PlayerNotificationManager on every call, using a channel named after app_name.
     * The listener ties the service's foreground state to the notification's lifetime.
     */
    private fun createNotification() {
        val notificationManager = PlayerNotificationManager.createWithNotificationChannel(
                this,
                App.app.getString(R.string.app_name),
                R.string.app_name,
                notificationId,
                mediaDescriptionAdapter,
                object : PlayerNotificationManager.NotificationListener {
                    override fun onNotificationPosted(
                            notificationId: Int,
                            notification: Notification,
                            ongoing: Boolean
                    ) {
                        // Runs on each post. This is what satisfies the startForegroundService
                        // call made in setAction on newer API levels.
                        startForeground(notificationId, notification)
                    }

                    override fun onNotificationCancelled(notificationId: Int, dismissedByUser: Boolean) {
                        // When the notification is cancelled, the service stops itself, drops
                        // foreground status and removes the notification by id.
                        stopSelf()
                        stopForeground(true)
                        val notificationManager: NotificationManager =
                                applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                        notificationManager.cancel(notificationId)
                    }
                })
        notificationManager.apply {
            setUseNextAction(true)
            setUsePreviousAction(true)
            setUseNextActionInCompactView(true)
            setUsePreviousActionInCompactView(true)
            setUseStopAction(true)
            // Zero rewind and fast-forward increments leave those two actions off the
            // notification.
            setControlDispatcher(DefaultControlDispatcher(0, 0))
            setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            setPlayer(player)
        }
    }

    override fun onPlayerError(error: ExoPlaybackException) {
        super.onPlayerError(error)

        Toast.makeText(this, "Emisora fuera de servicio", Toast.LENGTH_LONG).show()
        // On a playback error, a message is shown and the player moves to the next item, which is
        // prepared again because the error left the player idle.
        val hasNext = player?.hasNext() == true
        player?.next()
        if (hasNext) prepareAndPlay()
    }

    /**
     * Runs when the app's task is swiped away. If nothing is playing, the service leaves
     * foreground and removes its notification, but it is not stopped here.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        if (player?.isPlaying == false)
            stopForeground(true)
    }

    override fun onDestroy() {
        // Release happens before the reference is cleared, so the player's resources are freed.
        player?.release()
        player = null
        super.onDestroy()
    }

    private fun initPlayer() {
        player = SimpleExoPlayer.Builder(this).build()
        // Registers the service so that onPlayerError receives playback failures.
        player?.addListener(this)
    }

    private fun prepareAndPlay() {
        player?.prepare()
        player?.play()
    }

    private fun loadPlayList() {
        player?.clearMediaItems()

        playList.forEach {
            try {
                // listType serves as the media URI. An entry without one still takes its place, so
                // window indices match playList; playing it fails and skips to the next.
                val mediaItem = MediaItem.Builder().setUri(it.listType ?: "").build()
                // addMediaItem returns Unit, so the elvis branch is taken only when player is
                // null. It then skips that entry.
                player?.addMediaItem(mediaItem) ?: return@forEach
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {}

    /**
     * The service is only started, never bound.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * Companion state is shared by the service and its callers and outlives any single service
     * instance.
     */
    companion object {
        const val PLAY_LIST = "play_list"
        const val PLAY_LIST_NAME = "play_list_name"
        val PLAY_LIST_IMAGE = "play_list_image"
        const val LIST_INDEX = "list_index"

        const val ACTION_PLAYER = "action_player"
        const val PLAYER_FILTER = "com.music.musicrc.filter.PLAYER"

        val playList = ArrayList<Event>()

        /**
         * Replaces the shared list in place. The player picks it up only on the next PLAY_LIST
         * command, when loadPlayList rebuilds the media items.
         */
        fun loadDataList(data: ArrayList<Event>) {
            playList.clear()
            playList.addAll(data)
        }

        /**
         * Always attaches LIST_INDEX, defaulting to 0. From API 26, it uses startForegroundService
         * only when the action equals PLAY_LIST_ACTION. Start failures, such as background-start
         * restrictions, are printed and ignored.
         */
        fun setAction(activity: Activity, action: String, index: Int = 0) {
            val intent = Intent(activity, PlayerService::class.java)
            intent.action = action
            intent.putExtra(LIST_INDEX, index)

            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && action == ACTION.PLAY_LIST_ACTION)
                    activity.startForegroundService(intent)
                else
                    activity.startService(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
