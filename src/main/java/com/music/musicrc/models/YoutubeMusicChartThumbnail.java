package com.music.musicrc.models;

import java.io.Serializable;

/**
 * One picture of a chart entry with its size in pixels.
 */
public class YoutubeMusicChartThumbnail implements Serializable {
    private String url;
    private int width;
    private int height;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
