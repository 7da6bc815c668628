/*
 * Base type for dashboard rows, whose getType value selects how the adapter lays them out.
 */
package com.music.musicrc.dashboard.implementations;

public abstract class ListItem {
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_EVENT = 1;

    public abstract int getType();
}
