/*
 * Callback receiving the tapped event together with the full event list of its row.
 */
package com.music.musicrc.dashboard.implementations;

import com.music.musicrc.dashboard.models.Event;

import java.util.List;

public interface OnItemListener {
    void onItemEventClick(Event event, List<Event> events);
}
