/*
 * Shows artists as rows with a picture and name, each sliding in from a side chosen by scroll
 * direction. Tapping a row scrapes that artist's track page with Jsoup on a background dispatcher
 * into a list of Event items, then resolves only the first track's link through
 * Mp3TecaGetItemLinkTask. A YouTube link is opened in another app, and any other link goes to
 * MainActivity.playMp3 together with the whole track list. The click path casts the activity to
 * MainActivity, so the adapter needs that activity to work.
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
import com.music.musicrc.models.Artista
import com.music.musicrc.models.YoutubeMusicChartTrack
import com.music.musicrc.tasks.Mp3TecaGetItemLinkTask
import com.squareup.picasso.Picasso
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jsoup.Jsoup

class ArtistAdapter(private val activity: Activity, private val list: ArrayList<Artista>) :
    RecyclerView.Adapter<ArtistAdapter.VH>() {

    /**
     * Position of the previously bound row, used to choose the slide direction; binding 3 and then
     * 4 slides right to left, while going back to 2 slides left to right.
     */
    var lastPosition = 0

    inner class VH(itemview: View) : RecyclerView.ViewHolder(itemview) {
        fun bind(artista: Artista) {
            try {
                // Failures to load an image are ignored, so the row still shows the name.
                Picasso.with(activity).load(artista.picture).fit().centerCrop()
                    .into(itemView.findViewById<ImageView>(R.id.artist_image))
            } catch (e: Exception) {
            }
            itemView.findViewById<TextView>(R.id.artist_name).text = artista.name

            itemView.setOnClickListener {
                // This runs on Main so the indicator and activity calls stay on the UI thread,
                // while getTracks moves the scraping to Default.
                GlobalScope.launch(Dispatchers.Main) {
                    (activity as MainActivity).showLoadingIndicator(true)
                    // A failed fetch or a page without tracks only hides the indicator again.
                    val tracks = try { getTracks(artista) } catch (e: Exception) { arrayListOf() }
                    if (tracks.isEmpty()) { activity.showLoadingIndicator(false); return@launch }
                    // Only tracks[0] is resolved here, and the full list is passed along with it.
                    Mp3TecaGetItemLinkTask {
                        // The callback result is treated as a YoutubeMusicChartTrack, whose
                        // chartEntryMetadata holds the resolved link.
                        it as YoutubeMusicChartTrack
                        // YouTube links are opened externally instead of being played in-app
                        if (it.chartEntryMetadata.contains("youtube.com")) {
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(it.chartEntryMetadata))
                            activity.startActivity(intent)
                            // Pauses in-app playback when the link opens in another app.
                            if (activity.isPlaying) {
                                activity.setPlayPause(false)
                            }
                            activity.showLoadingIndicator(false)
                        } else {
                            activity.playMp3(it, artista.name, tracks)
                        }
                    }.execute(tracks[0])
                }

            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_artist, parent, false)
        return VH(v)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        // The animation is picked by comparing this position with the last bound one, before
        // lastPosition is overwritten.
        val animation =
            AnimationUtils.loadAnimation(
                activity,
                if (position > lastPosition) R.anim.from_right_to_left
                else R.anim.from_left_to_right
            )
        val artista = list[position]


        holder.bind(artista)
        holder.itemView.startAnimation(animation)
        lastPosition = position
    }

    override fun getItemCount(): Int {
        return list.size
    }


    /**
     * Reads every li under a ul inside the element with id "mp3s" and makes one Event per item,
     * with the anchor text as title, its href as keyWord and the artist's picture and name. A page
     * without that element throws here, and the click handler turns that into an empty list.
     */
    private suspend fun getTracks(artist: Artista) = withContext(Dispatchers.Default) {
        val tracks = arrayListOf<Event>()
        val document = Jsoup.connect(artist.urlTracks).get()
        val lis = document.getElementById("mp3s").select("ul>li")
        lis.forEach {
            var e = Event()
            val href = it.select("a").attr("href")
            try {
                e.title = it.select("a").text()
                e.image= artist.picture
                e.listType=artist.name
                e.artista=artist.name
                e.keyWord=href
                tracks.add(e)
            } catch (e: Exception) {
            }

        }
        return@withContext tracks

    }
}
