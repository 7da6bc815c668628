/*
 * Holds two groups of chart lists, one of videos and one of tracks, each entry being a typed
 * YoutubeMusicChartList. Both start as empty lists, so the getters return non-null until a setter
 * replaces a list, possibly with null.
 */
package com.music.musicrc.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class YoutubeMusicChart implements Serializable {

    private List<YoutubeMusicChartList<YoutubeMusicChartVideo>> videos = new ArrayList<>();
    private List<YoutubeMusicChartList<YoutubeMusicChartTrack>> tracks = new ArrayList<>();

    public List<YoutubeMusicChartList<YoutubeMusicChartVideo>> getVideos() {
        return videos;
    }

    public void setVideos(List<YoutubeMusicChartList<YoutubeMusicChartVideo>> videos) {
        this.videos = videos;
    }

    public  List<YoutubeMusicChartList<YoutubeMusicChartTrack>> getTracks() {
        return tracks;
    }

    public void setTracks( List<YoutubeMusicChartList<YoutubeMusicChartTrack>> tracks) {
        this.tracks = tracks;
    }
}
