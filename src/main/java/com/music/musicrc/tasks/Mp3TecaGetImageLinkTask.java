/*
 * Loads the page at the URL passed as the first execute argument and returns the src of the first
 * image inside its header-mp3 div. It returns null when that div is missing or anything fails.
 * onPostExecute passes the result, possibly null, to the listener.
 */
package com.music.musicrc.tasks;

import android.os.AsyncTask;

import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class Mp3TecaGetImageLinkTask extends AsyncTask<String, Void, String> {

    private OnTaskListener listener;

    public Mp3TecaGetImageLinkTask(OnTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPostExecute(String imageLink) {
        try {
            listener.onTaskCompleted(imageLink);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String doInBackground(String... params) {
        String imageLink = null;
        try {
            Document document = Jsoup.connect(params[0]).get();
            List<Element> ele = document.select("div#header-mp3");
            if (ele != null && ele.size() > 0) {
                // If the div holds no img, first() returns null and this call throws, which also
                // leaves the link null.
                imageLink = ele.get(0).select("img").first().attr("src");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageLink;
    }
}
