/*
 * Fetches chart data over HTTP on a background thread and turns the JSON reply into a
 * YoutubeMusicChart made of track lists and video lists. doInBackground copies the URL, method and
 * headers from a captured web request and sends its own fixed JSON body with OkHttp. It then walks
 * down to the first section's content object. processTrackType and processVideos each build one
 * chart list per array entry and call processThumbNails for the images. onPostExecute hands the
 * chart, which may be partly filled or empty, to the listener on the main thread.
 */
package com.music.musicrc.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.webkit.WebResourceRequest;

import com.music.musicrc.models.YoutubeMusicChart;
import com.music.musicrc.models.YoutubeMusicChartList;
import com.music.musicrc.models.YoutubeMusicChartThumbnail;
import com.music.musicrc.models.YoutubeMusicChartTrack;
import com.music.musicrc.models.YoutubeMusicChartVideo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadDashBoardTask extends AsyncTask<String, Void, YoutubeMusicChart> {

    private Context mContext;
    /**
     * The intercepted request whose URL, method and headers are replayed. A null request makes
     * doInBackground throw inside its try block and return an empty chart.
     */
    private WebResourceRequest request;
    private OnTaskListener listener;

    public LoadDashBoardTask(Context context, WebResourceRequest request, OnTaskListener listener) {
        this.mContext = context;
        this.request = request;
        this.listener = listener;
    }

    /**
     * AsyncTask calls this on the main thread with whatever doInBackground returned. Any exception
     * the listener throws is printed and swallowed here.
     */
    @Override
    protected void onPostExecute(YoutubeMusicChart chart) {
        try {
            listener.onTaskCompleted(chart);
        } catch (Exception e) {
        e.printStackTrace();
        }
    }

    /**
     * Turns each element of the videos array into one chart list of videos. Keys that are missing
     * or JSON null are skipped, leaving those video fields unset. An exception, such as an entry
     * without listType, ends the whole parse: lists added earlier are kept, and the list being
     * built is lost.
     */
    public List<YoutubeMusicChartList<YoutubeMusicChartVideo>> processVideos(JSONArray videoViews) {
        List<YoutubeMusicChartList<YoutubeMusicChartVideo>> musicChartLists = new ArrayList<>();
        try {
            if (videoViews != null && videoViews.length() > 0) {
                for (int i = 0; i < videoViews.length(); i++) {
                    JSONObject jsonObject = videoViews.getJSONObject(i);
                    YoutubeMusicChartList<YoutubeMusicChartVideo> chartList = new YoutubeMusicChartList<>();
                    chartList.setListViews(new ArrayList<>());
                    // Removes the chart suffix, then turns underscores into spaces, so
                    // TOP_ARTISTS_CHART becomes TOP ARTISTS. The suffix must go first, because
                    // after the underscore step it would read " CHART" and no longer match.
                    // listType has no isNull check, so every entry must carry it.
                    chartList.setListType(jsonObject.getString("listType").replace("_CHART", "").replace("_", " "));
                    // isNull is true both for an absent key and for a JSON null. Either case
                    // leaves this list empty, but it is still added.
                    if (!jsonObject.isNull("videoViews")) {
                        JSONArray views = jsonObject.getJSONArray("videoViews");
                        for (int j = 0; j < views.length(); j++) {
                            YoutubeMusicChartVideo video  = new YoutubeMusicChartVideo();
                            JSONObject obj = views.getJSONObject(j);
                            if (!obj.isNull("id")) {
                                video.setId(obj.getString("id"));
                            }
                            if (!obj.isNull("title")) {
                                video.setTitle(obj.getString("title"));
                            }
                            if (!obj.isNull("viewCount")) {
                                video.setViewCount(obj.getString("viewCount"));
                            }
                            if (!obj.isNull("videoDuration")) {
                                // getInt also accepts a numeric string, but any other text throws
                                // and ends the parse.
                                video.setVideoDuration(obj.getInt("videoDuration"));
                            }
                            if (!obj.isNull("channelId")) {
                                video.setChannelId(obj.getString("channelId"));
                            }
                            if (!obj.isNull("channelName")) {
                                video.setChannelName(obj.getString("channelName"));
                            }
                            if (!obj.isNull("thumbnail")) {
                                video.setThumbnails(processThumbNails(obj.getJSONObject("thumbnail")));
                            }
                            chartList.getListViews().add(video);
                        }
                    }
                    musicChartLists.add(chartList);
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return musicChartLists;
    }

    /**
     * Follows the same walk as processVideos, but over trackTypes entries, reading each trackViews
     * array into tracks.
     */
    public List<YoutubeMusicChartList<YoutubeMusicChartTrack>> processTrackType(JSONArray trackType) {
        List<YoutubeMusicChartList<YoutubeMusicChartTrack>> musicChartLists = new ArrayList<>();
        try {
            if (trackType != null && trackType.length() > 0) {
                for (int i = 0; i < trackType.length(); i++) {
                    JSONObject jsonObject = trackType.getJSONObject(i);
                    YoutubeMusicChartList<YoutubeMusicChartTrack> chartList = new YoutubeMusicChartList<>();
                    chartList.setListViews(new ArrayList<>());
                    chartList.setListType(jsonObject.getString("listType").replace("_CHART", "").replace("_", " "));
                    if (!jsonObject.isNull("trackViews")) {
                        JSONArray views = jsonObject.getJSONArray("trackViews");
                        for (int j = 0; j < views.length(); j++) {
                            YoutubeMusicChartTrack track = new YoutubeMusicChartTrack();
                            JSONObject obj = views.getJSONObject(j);
                            // Both the track id and encryptedVideoId come from the same
                            // encryptedVideoId key, so when it is present they hold equal values.
                            if (!obj.isNull("encryptedVideoId")) {
                                track.setId(obj.getString("encryptedVideoId"));
                            }
                            if (!obj.isNull("name")) {
                                track.setName(obj.getString("name"));
                            }
                            if (!obj.isNull("viewCount")) {
                                track.setViewCount(obj.getString("viewCount"));
                            }
                            if (!obj.isNull("encryptedVideoId")) {
                                track.setEncryptedVideoId(obj.getString("encryptedVideoId"));
                            }
                            if (!obj.isNull("artistId")) {
                                track.setArtistId(obj.getString("artistId"));
                            }
                            if (!obj.isNull("artistName")) {
                                track.setArtistName(obj.getString("artistName"));
                            }
                            if (!obj.isNull("thumbnail")) {
                                track.setThumbnails(processThumbNails(obj.getJSONObject("thumbnail")));
                            }
                            chartList.getListViews().add(track);
                        }
                    }
                    musicChartLists.add(chartList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return musicChartLists;
    }

    /**
     * Reads the thumbnails array of one thumbnail object. Each entry must have url, width and
     * height. The first entry that lacks one stops the loop and keeps the entries before it. A
     * null object or a missing array gives an empty list.
     */
    public List<YoutubeMusicChartThumbnail> processThumbNails(JSONObject thumb) {
        List<YoutubeMusicChartThumbnail> youtubeMusicChartThumbnails = new ArrayList<>();
        try {
            if (thumb != null) {
                if (!thumb.isNull("thumbnails")) {
                    JSONArray thumbnails = thumb.getJSONArray("thumbnails");
                    for (int i = 0; i < thumbnails.length(); i++) {
                        YoutubeMusicChartThumbnail obj = new YoutubeMusicChartThumbnail();
                        obj.setUrl(thumbnails.getJSONObject(i).getString("url"));
                        obj.setWidth(thumbnails.getJSONObject(i).getInt("width"));
                        obj.setHeight(thumbnails.getJSONObject(i).getInt("height"));
                        youtubeMusicChartThumbnails.add(obj);
                    }
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return youtubeMusicChartThumbnails;
    }

    /**
     * Builds the request and runs it synchronously, since this method already runs off the main
     * thread. It then descends through contents, sectionListRenderer, contents[0],
     * musicAnalyticsSectionRenderer and content. Any failure along the way, from the network to
     * parsing, is printed, and the chart is returned holding whatever was set before the failure.
     */
    @Override
    protected YoutubeMusicChart doInBackground(String... params) {
        YoutubeMusicChart chart = new YoutubeMusicChart();
        try {
            OkHttpClient client = new OkHttpClient();
            MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
            // The original request's body is not reused. This fixed body is sent instead, so every
            // call asks for the same query.
            String json = "{\"context\":{\"client\":{\"clientName\":\"WEB_MUSIC_ANALYTICS\"," +
                    "\"clientVersion\":\"0.2\",\"hl\":\"es\",\"gl\":\"DO\"," +
                    "\"experimentIds\":null,\"experimentsToken\":\"\",\"theme\":\"MUSIC\"}," +
                    "\"capabilities\":{},\"request\":{\"internalExperimentFlags\":[]}}," +
                    "\"browseId\":\"FEmusic_analytics_charts_home\",\"query\":\"chart_params_type=WEEK&perspective=CHART&flags=viral_video_chart\"}";
            RequestBody requestBody = RequestBody.create(MEDIA_TYPE_JSON, json);
            // Headers.of throws on a null map or on a header name or value it rejects, which also
            // ends in the catch below.
            Request chartRequest = new Request.Builder()
                    .url(request.getUrl().toString())
                    .method(request.getMethod(), requestBody)
                    .headers(Headers.of(request.getRequestHeaders()))
                    .build();
            Response response = client.newCall(chartRequest).execute();
            // string() reads the whole reply into memory. An error reply is parsed like any other,
            // and if it is not JSON the next line throws and the empty chart is returned.
            String body = response.body().string();
            JSONObject bodyJson = new JSONObject(body);
            if (!bodyJson.isNull("contents")) {
                JSONObject contents = bodyJson.getJSONObject("contents");
                if (!contents.isNull("sectionListRenderer")) {
                    JSONObject sectionLst = contents.getJSONObject("sectionListRenderer");
                    if (!sectionLst.isNull("contents")) {
                        JSONArray content = sectionLst.getJSONArray("contents");
                        if (content != null && content.length() > 0) {
                            // Only the first section is read, and any later sections are ignored.
                            if (!content.getJSONObject(0).isNull("musicAnalyticsSectionRenderer")) {
                                JSONObject musicAnalyticsRenderer = content.getJSONObject(0).getJSONObject("musicAnalyticsSectionRenderer");
                                if (musicAnalyticsRenderer != null && !musicAnalyticsRenderer.isNull("content")) {
                                    if (!musicAnalyticsRenderer.getJSONObject("content").isNull("trackTypes")) {
                                        // Tracks and videos are read independently, so a missing
                                        // trackTypes key does not stop the videos from being read.
                                        chart.setTracks(processTrackType(musicAnalyticsRenderer.getJSONObject("content").getJSONArray("trackTypes")));
                                    }
                                   if (!musicAnalyticsRenderer.getJSONObject("content").isNull("videos")) {
                                        chart.setVideos(processVideos(musicAnalyticsRenderer.getJSONObject("content").getJSONArray("videos")));
                                   }
                                }
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return chart;
    }


}
