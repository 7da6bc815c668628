/*
 * Loads the first search results page for a query and parses it, in order, into artists, a page
 * count, tracks and albums on one Mp3TecaResultSerach. That object goes to the listener on the UI
 * thread. An exception stops parsing at that point, so later sections are never set. The track
 * list is still always assigned, possibly empty, because it is set after the catch. Later pages
 * use the separate page task.
 */
package com.music.musicrc.tasks;

import android.os.AsyncTask;

import com.music.musicrc.dashboard.models.Event;
import com.music.musicrc.models.Album;
import com.music.musicrc.models.Artista;
import com.music.musicrc.models.Mp3TecaResultSerach;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class Mp3TecaSearchTask extends AsyncTask<String, Void, Mp3TecaResultSerach> {

    private OnTaskListener listener;

    public Mp3TecaSearchTask(OnTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPostExecute(Mp3TecaResultSerach result) {
        try {
            listener.onTaskCompleted(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Mp3TecaResultSerach doInBackground(String... data) {
        List<Event> tracksItems = new ArrayList<>();
        List<Artista> artistasItems = new ArrayList<>();
        List<Album> albumItems = new ArrayList<>();

        // Created before the try so a result object is returned even when the fetch itself fails.
        Mp3TecaResultSerach result = new Mp3TecaResultSerach();
        try {
            // Url
            String url = "https://mp3teca.com/?s=" + URLEncoder.encode(data[0].trim(), "UTF-8");

            // Document
            Document doc = Jsoup.connect(url).get();

            // Artistas
            Element artistas = doc.getElementById("s-artistas");
            // A page without the artists section lists no artists.
            List<Element> listArtistas = artistas != null ? artistas.select("ul>li") : new ArrayList<>();

            for (Element item : listArtistas) {
                Artista artista = new Artista(item.select("span").text(), item.select("img").attr("src"), item.select("a").attr("href"));
                artistasItems.add(artista);
            }
            result.setArtistas(artistasItems);

            // Pages
            int cantidadPages = 0;
            if (doc.select("span.pages") != null) {
                // The count is the last space-separated word of the pages text with dots removed.
                // For example, "1 of 1.234" ends in "1.234", which becomes "1234" and then 1234;
                // empty text gives 0. A non-numeric word throws, which skips tracks and albums.
                String strPages = doc.select("span.pages").text();
                String[] splitPages = strPages.split(" ");
                String numPageStr = splitPages[splitPages.length - 1];
                numPageStr = numPageStr.replace(".", "");
                numPageStr = (numPageStr.isEmpty() ? "0" : numPageStr);
                cantidadPages = Integer.parseInt(numPageStr);
            }
            // This request has no page segment in its URL, so it is always page 1.
            result.setCurrentPage(1);
            result.setPages(cantidadPages);

            // Tracks
            List<Element> tracks = doc.select("ul>li>a[href^='https://mp3teca.com/mp3/']");
            if (tracks != null) {
                if (tracks.size() > 0) {
                    for (int i = 0; i < tracks.size(); i++) {
                        Element track = tracks.get(i);
                        // Same filter as the page task: a link equal to the bare track prefix is
                        // not a track.
                        if (!track.select("a").attr("href").equals("https://mp3teca.com/mp3/")) {
                            Event item = new Event();
                            item.setKeyWord(track.select("a").attr("href"));
                            item.setTitle(track.select("a").text());
                            item.setArtista("");
                            // List type keeps the untrimmed query, matching the page task so both
                            // produce the same Event shape.
                            item.setListType(data[0]);
                            tracksItems.add(item);
                        }
                    }
                }
            }

            // Albums
            List<Element> albums = doc.select("ul>li>a[href^='https://mp3teca.com/album/']");
            if (albums != null) {
                if (albums.size() > 0) {
                    for (int i = 0; i < albums.size(); i++) {
                        Element album = albums.get(i);
                        // Each album link must contain elements with the ids titulo, artista and
                        // views plus an img. A missing one throws, which abandons the remaining
                        // albums and leaves the album list unset.
                        Album item = new Album();
                        item.setName(album.getElementById("titulo").text());
                        item.setArtist(album.getElementById("artista").text());
                        // The views element's text is what gets stored as the album date.
                        item.setDate(album.getElementById("views").text());
                        item.setPicture(album.selectFirst("img").attr("src"));
                        item.setUrl(album.select("a").attr("href"));
                        albumItems.add(item);
                    }
                }
            }
            result.setAlbums(albumItems);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Set outside the try so callers always get a non-null track list.
        result.setItems(tracksItems);
        return result;
    }
}
