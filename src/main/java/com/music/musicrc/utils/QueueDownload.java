package com.music.musicrc.utils;

import android.app.DownloadManager;

/**
 * One song of the download queue: its download id ("0" while it waits), name, status
 * ("Downloading" or "Queue") and the request that starts it.
 */
public class QueueDownload {
    private String id;
    private String name;
    private String status;
    private DownloadManager.Request request;

    public QueueDownload(String id, String name, String status, DownloadManager.Request request) {
        this.id = id;
        this.name = name;
        this.status = status;
        this.request = request;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public DownloadManager.Request getRequest() {
        return request;
    }

    public boolean isQueue() {
        return "Queue".equals(status);
    }

    /**
     * True while the download runs, so its progress and completion belong to it.
     */
    public boolean isDownloading() {
        return "Downloading".equals(status);
    }
}
