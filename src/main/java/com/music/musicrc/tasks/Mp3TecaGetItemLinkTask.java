/*
 * Turns one tapped Event into a YoutubeMusicChartTrack on a background thread and hands it to the
 * listener on the UI thread. Local and station events only copy their list type into the
 * chart-entry metadata. Any other event has its keyword fetched as a web page. The metadata then
 * becomes the first source element's src, or else the page's final address if that is a YouTube
 * one. Errors are printed, and the track as filled so far, or null, is still returned.
 */
package com.music.musicrc.tasks;

import android.os.AsyncTask;

import com.music.musicrc.dashboard.models.Event;
import com.music.musicrc.models.YoutubeMusicChartThumbnail;
import com.music.musicrc.models.YoutubeMusicChartTrack;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class Mp3TecaGetItemLinkTask extends AsyncTask<Event, Void, YoutubeMusicChartTrack> {

    private OnTaskListener listener;

    public Mp3TecaGetItemLinkTask(OnTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPostExecute(YoutubeMusicChartTrack result) {
        try {
            // Runs on the UI thread; an exception thrown inside the listener is printed here
            // instead of escaping onPostExecute.
            listener.onTaskCompleted(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected YoutubeMusicChartTrack doInBackground(Event... data) {
        YoutubeMusicChartTrack item = null;
        try {
            item = new YoutubeMusicChartTrack();
            item.setArtistName(data[0].getArtista());
            item.setName(data[0].getTitle());

            if (data[0].isLocal()) {
                item.setChartEntryMetadata(data[0].getListType());
            } else if (data[0].isStation()) {
                item.setChartEntryMetadata(data[0].getListType());
            } else {
                YoutubeMusicChartThumbnail thumbnail = new YoutubeMusicChartThumbnail();
                thumbnail.setUrl(data[0].getImage());
                // The single thumbnail gets a fixed 300 by 300 size, since the event carries only
                // an image URL.
                thumbnail.setWidth(300);
                thumbnail.setHeight(300);
                List<YoutubeMusicChartThumbnail> lst = new ArrayList<>();
                lst.add(thumbnail);
                item.setThumbnails(lst);

                // Blocking network fetch, allowed because doInBackground runs off the main thread;
                // location() later reports the address the page was finally loaded from.
                Document doc = Jsoup.connect(data[0].getKeyWord()).get();
                List<Element> source = doc.select("source");
                if (source != null && source.size() > 0) { // Playable source
                    item.setChartEntryMetadata(source.get(0).attr("src"));
                } else { // No playable source
                    // If there is neither a source tag nor a YouTube address, the metadata is left
                    // unset.
                    if (doc.location().contains("youtube.com")) {
                        item.setChartEntryMetadata(doc.location());
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return item;
    }
}
