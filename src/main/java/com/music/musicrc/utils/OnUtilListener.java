package com.music.musicrc.utils;

/**
 * Monitor list position to load more items
 */
public interface OnUtilListener {
    /**
     * Called when the monitored list position calls for loading more items.
     */
    void onLoadMore();
}
