/*
 * Fetches one numbered page of search results for a query and turns each track link into an Event.
 * Its keyword is the track page URL, its title is the link text, and its list type is the raw
 * query. The list goes to the listener on the UI thread; on any error it holds only what was
 * collected so far, possibly nothing.
 */
package com.music.musicrc.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.music.musicrc.dashboard.models.Event;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class Mp3TecaSearchPageTask extends AsyncTask<String, Void, List<Event>> {
    /**
     * Page number placed into the URL path; set once by the constructor.
     */
    private int page = 0;

    private OnTaskListener listener;

    public Mp3TecaSearchPageTask(int page, OnTaskListener listener) {
        this.listener = listener;
        this.page = page;
    }

    @Override
    protected void onPostExecute(List<Event> result) {
        try {
            listener.onTaskCompleted(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected List<Event> doInBackground(String... data) {
        List<Event> items = new ArrayList<>();
        try {
            // Url
            String host = "https://mp3teca.com";
            // Example: page 2 and query " hello world " give the path /page/2/?s=hello+world,
            // because the query is trimmed and then form-encoded.
            String url = host + "/page/" + page + "/?s=" + URLEncoder.encode(data[0].trim(), "UTF-8");

            // Document
            Document doc = Jsoup.connect(url).get();

            // Tracks
            List<Element> tracks = doc.select("ul>li>a[href^='https://mp3teca.com/mp3/']");

            // Artistas
            if (doc.getElementById("s-artistas") != null) Log.e("ARTISTAS", doc.getElementById("s-artistas").html());
            if (tracks != null) {
                if (tracks.size() > 0) {
                    for (int i = 0; i < tracks.size(); i++) {
                        Element track = tracks.get(i);
                        // Skips links that are exactly the bare track prefix, keeping only ones
                        // that name a track.
                        if (!track.select("a").attr("href").equals("https://mp3teca.com/mp3/")) {
                            Event item = new Event();
                            item.setKeyWord(track.select("a").attr("href"));
                            item.setTitle(track.select("a").text());
                            // Result pages give no separate artist, so it stays empty.
                            item.setArtista("");
                            // The untrimmed query is stored as list type, so every result
                            // remembers the search it came from.
                            item.setListType(data[0]);
                            items.add(item);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return items;
    }
}
