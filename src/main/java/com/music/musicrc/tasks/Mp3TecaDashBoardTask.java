/*
 * Scrapes a fixed web page with Jsoup on a background thread and packs two of its song lists into
 * a YoutubeMusicChart as video lists. doInBackground selects the list items of both lists,
 * processMusic turns each item into a YoutubeMusicChartVideo, and processThumbNails wraps the
 * item's image in a thumbnail list with one entry. onPostExecute passes the chart to the listener
 * on the main thread.
 */
package com.music.musicrc.tasks;

import android.os.AsyncTask;

import com.music.musicrc.models.YoutubeMusicChart;
import com.music.musicrc.models.YoutubeMusicChartList;
import com.music.musicrc.models.YoutubeMusicChartThumbnail;
import com.music.musicrc.models.YoutubeMusicChartVideo;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Mp3TecaDashBoardTask extends AsyncTask<Void, Void, YoutubeMusicChart> {

    private OnTaskListener listener;

    public Mp3TecaDashBoardTask(OnTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPostExecute(YoutubeMusicChart chart) {
        try {
            listener.onTaskCompleted(chart);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected YoutubeMusicChart doInBackground(Void... params) {
        // If fetching the page fails, this chart is returned with no videos set.
        YoutubeMusicChart youtubeMusicChart = new YoutubeMusicChart();
        Document document = null;
        try {
            document = Jsoup.connect("https://mp3teca.com/").get();
            Elements tops = document.select("ul.top").select("li");
            Elements recomended = document.select("ul#recomendadas").select("li");
            List<YoutubeMusicChartList<YoutubeMusicChartVideo>> listYoutubeMusicChartList = new ArrayList<>();
            // The Tops list always comes first and the recommended list second, and each is added
            // even when it is empty.
            listYoutubeMusicChartList.add(processMusic(tops, "Tops"));
            listYoutubeMusicChartList.add(processMusic(recomended, "Recomendadas"));
            youtubeMusicChart.setVideos(listYoutubeMusicChartList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return youtubeMusicChart;
    }

    /**
     * For each item, reads the first img src, the titulo and artista elements, and an optional
     * views element. A missing titulo or artista element makes getElementById return null and
     * throw. That ends the loop, keeps the items read so far, and still returns the list.
     */
    private YoutubeMusicChartList<YoutubeMusicChartVideo> processMusic(List<Element> eles, String type) {
        YoutubeMusicChartList<YoutubeMusicChartVideo> youtubeMusicChartList = new YoutubeMusicChartList<>();
        try {
            youtubeMusicChartList.setListViews(new ArrayList<>());
            youtubeMusicChartList.setListType(type);
            if (eles != null && eles.size() > 0) {
                for (int i = 0; i < eles.size(); i++) {
                    YoutubeMusicChartVideo chartVideo  = new YoutubeMusicChartVideo();
                    Element divItem = eles.get(i);
                    // Jsoup returns an empty string, not null, when no img has a src, so such an
                    // item still gets one thumbnail with an empty URL.
                    String imgUrl = divItem.getElementsByTag("img").attr("src");
                    chartVideo.setThumbnails(processThumbNails(imgUrl));
                    chartVideo.setTitle(divItem.getElementById("titulo").text());
                    // The link target serves as the id. Elements.attr takes the first link that
                    // has an href, or gives an empty string when none has one.
                    chartVideo.setId(divItem.getElementsByTag("a").attr("href"));
                    String artist = divItem.getElementById("artista").text();
                    chartVideo.setChannelName(artist);
                    // The artist text fills both the channel name and the artista name.
                    chartVideo.setArtistaName(artist);
                    if (divItem.getElementById("views") != null) {
                        chartVideo.setViewCount(divItem.getElementById("views").text());
                    }
                    else {
                        // An item without a views element gets an empty count instead of null.
                        chartVideo.setViewCount("");
                    }

                    youtubeMusicChartList.getListViews().add(chartVideo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return youtubeMusicChartList;
    }

    /**
     * Wraps one image URL in a single-entry list. The width and height are fixed at 420 and 360
     * whatever the image is. A null URL gives an empty list.
     */
    public List<YoutubeMusicChartThumbnail> processThumbNails(String url) {
        List<YoutubeMusicChartThumbnail> youtubeMusicChartThumbnails = new ArrayList<>();
        try {
            if (url != null) {
                YoutubeMusicChartThumbnail obj = new YoutubeMusicChartThumbnail();
                obj.setUrl(url);
                obj.setWidth(420);
                obj.setHeight(360);
                youtubeMusicChartThumbnails.add(obj);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return youtubeMusicChartThumbnails;
    }
}
