/*
 * This class is a Serializable holder for one chart video, so it can travel whole in a Bundle. id,
 * title, artistaName and thumbnails have getters. viewCount, videoDuration, channelId and
 * channelName can only be set.
 */
package com.music.musicrc.models;

import java.io.Serializable;
import java.util.List;

/**
 * Video entry of a chart list; the site's dashboard lists reuse it with the song page link as id.
 */
public class YoutubeMusicChartVideo implements Serializable {
    private String id;
    private String title;
    private String viewCount;
    private int videoDuration;
    private String channelId;
    private String channelName;
    /**
     * This is kept apart from channelName, which has no getter, so readers take the artist name
     * from here.
     */
    private String artistaName;
    /**
     * This may be null, since nothing here sets a default list.
     */
    private List<YoutubeMusicChartThumbnail> thumbnails;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getArtistaName() {
        return artistaName;
    }

    public void setArtistaName(String artistaName) {
        this.artistaName = artistaName;
    }

    public List<YoutubeMusicChartThumbnail> getThumbnails() {
        return thumbnails;
    }

    public void setThumbnails(List<YoutubeMusicChartThumbnail> thumbnails) {
        this.thumbnails = thumbnails;
    }
}
