package com.music.musicrc.utils;

import com.music.musicrc.models.YoutubeMusicChart;

/**
 * App-wide state handed from the splash screen to the dashboard.
 */
public class Config {
    /**
     * Chart lists read at start-up by Mp3TecaDashBoardTask; the dashboard builds its rows from it.
     */
    public static YoutubeMusicChart youtubeMusicChart;
}
