/*
 * This class is a Serializable holder for one chart track. MainActivity.playMp3 reads name,
 * artistName, the first thumbnail and chartEntryMetadata to build the Event it plays. id,
 * viewCount and artistId have setters but no getters here.
 */
package com.music.musicrc.models;

import java.io.Serializable;
import java.util.List;

/**
 * Track entry of a chart list. chartEntryMetadata holds the resolved link: the audio to play, or a
 * YouTube page to open.
 */
public class YoutubeMusicChartTrack implements Serializable {
    private String id;
    private String name;
    private String viewCount;
    private String encryptedVideoId;
    private String artistId;
    private String artistName;
    /**
     * playMp3 copies this into Event.listType unchanged, null included.
     */
    private String chartEntryMetadata;
    /**
     * This can be null. playMp3 checks for null and for empty before it reads element 0.
     */
    private List<YoutubeMusicChartThumbnail> thumbnails;

    public void setId(String id) {
        this.id = id;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEncryptedVideoId() {
        return encryptedVideoId;
    }

    public void setEncryptedVideoId(String encryptedVideoId) {
        this.encryptedVideoId = encryptedVideoId;
    }

    public void setArtistId(String artistId) {
        this.artistId = artistId;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public String getChartEntryMetadata() {
        return chartEntryMetadata;
    }

    public void setChartEntryMetadata(String chartEntryMetadata) {
        this.chartEntryMetadata = chartEntryMetadata;
    }

    public List<YoutubeMusicChartThumbnail> getThumbnails() {
        return thumbnails;
    }

    public void setThumbnails(List<YoutubeMusicChartThumbnail> thumbnails) {
        this.thumbnails = thumbnails;
    }
}
