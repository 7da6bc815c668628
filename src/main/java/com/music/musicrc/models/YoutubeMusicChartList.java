/*
 * Pairs a list type label with the items of that list. Java serialization of an instance succeeds
 * only if the stored list and its elements are serializable too.
 */
package com.music.musicrc.models;

import java.io.Serializable;
import java.util.List;

public class YoutubeMusicChartList<T> implements Serializable {
    private String listType;
    private List<T> listViews;

    public String getListType() {
        return listType;
    }

    public void setListType(String listType) {
        this.listType = listType;
    }

    public List<T> getListViews() {
        return listViews;
    }

    public void setListViews(List<T> listViews) {
        this.listViews = listViews;
    }
}
