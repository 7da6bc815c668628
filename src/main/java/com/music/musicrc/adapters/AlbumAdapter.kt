/*
 * Lists albums in a RecyclerView. On a tap, it scrapes the album page for its tracks and hands the
 * first track to Mp3TecaGetItemLinkTask. The task's callback either opens a YouTube link in an
 * external viewer or asks MainActivity to play the track, passing the whole list. Rows slide in
 * from one side or the other depending on whether binding moves forward or back, tracked through
 * lastPosition.
 */
package com.music.musicrc.adapters

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.music.musicrc.MainActivity
import com.music.musicrc.R
import com.music.musicrc.dashboard.models.Event
import com.music.musicrc.models.Album
import com.music.musicrc.models.YoutubeMusicChartTrack
import com.music.musicrc.tasks.Mp3TecaGetItemLinkTask
import com.squareup.picasso.Picasso
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jsoup.Jsoup

class AlbumAdapter (private val activity: Activity, private val list: ArrayList<Album>) :
    RecyclerView.Adapter<AlbumAdapter.VH>() {

    var lastPosition = 0

    inner class VH(itemview: View) : RecyclerView.ViewHolder(itemview) {
        fun bind(album: Album) {
            try {
                // Image load errors are swallowed, so a bad picture URL still leaves the text
                // fields bound.
                Picasso.with(activity).load(album.picture).fit().centerCrop()
                    .into(itemView.findViewById<ImageView>(R.id.image_country_item))
            } catch (e: Exception) {
            }
            itemView.findViewById<TextView>(R.id.text_album).text = album.name
            itemView.findViewById<TextView>(R.id.text_ambum_artist).text = album.artist
            itemView.findViewById<TextView>(R.id.text_album_date).text = album.date

            itemView.setOnClickListener {
                // Runs on the main thread so the indicator and activity calls touch the UI
                // directly, while getTracks switches to a background dispatcher for the page
                // fetch.
                GlobalScope.launch (Dispatchers.Main){
                    (activity as MainActivity).showLoadingIndicator(true)
                    val items = getTracks(album)
                    // Only the first track's link is resolved. With no tracks nothing further
                    // runs, and the indicator is hidden again.
                    if (items.isNotEmpty()) {
                        Mp3TecaGetItemLinkTask { obj ->
                            val track = obj as YoutubeMusicChartTrack
                            if (track.chartEntryMetadata.contains("youtube.com")) {
                                activity.startActivity(
                                    Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse(track.chartEntryMetadata)
                                    )
                                )
                                // The earlier cast smart-casts activity to MainActivity, so
                                // isPlaying and setPlayPause resolve here. Local playback is
                                // paused while the link opens externally.
                                if (activity.isPlaying) {
                                    activity.setPlayPause(false)
                                }
                                activity.showLoadingIndicator(false)
                            } else {
                                // Passes the resolved first track, the album name and the full
                                // scraped list.
                                activity.playMp3(track, album.name,items)
                            }
                        }.execute(items[0])
                    } else activity.showLoadingIndicator(false)
                }

            }


        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        return VH(LayoutInflater.from(parent.context).inflate(R.layout.item_album, parent, false))
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        // Example: after binding 4, binding 5 slides from right to left, while binding 3, or 4
        // again, slides from left to right.
        val animationType =
            if (position > lastPosition) R.anim.from_right_to_left else R.anim.from_left_to_right
        val animation = AnimationUtils.loadAnimation(activity, animationType)
        val album = list[position]
        holder.bind(album)
        holder.itemView.startAnimation(animation)
        lastPosition = position
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Fetches the album page with Jsoup and builds one Event per li under the element with id
     * album-mp3s. The li text becomes the title, the first link's href goes into keyWord, and
     * image, listType and artista are copied from the album. On any failure, such as a network
     * error or a missing element, the error is printed and the tracks parsed so far are returned,
     * possibly none.
     */
    private suspend fun getTracks(album: Album) = withContext(Dispatchers.Default) {
        val trackList = ArrayList<Event>()
        try {
            val doc = Jsoup.connect(album.url).get()
            val list = doc.getElementById("album-mp3s").select("li")
            for (item in list) {
                val track = Event()
                val name = item.text()
                val link = item.selectFirst("a").attr("href")
                track.title = name
                track.image = album.picture
                track.listType = album.name
                track.artista = album.artist
                track.keyWord = link
                trackList.add(track)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        trackList

    }
}
