package com.music.musicrc.utils;

/**
 * These types that represent to network CONNECTION STATUS
 */
public enum NetworkType {
    /**
     * Declaration order fixes the ordinals; reordering changes any stored or compared ordinal.
     */
    TYPE_NOT_CONNECTED,
    TYPE_WIFI,
    TYPE_2G,
    TYPE_3G,
    TYPE_4G
}
