package com.music.musicrc.dashboard.implementations;

import com.music.musicrc.dashboard.models.Event;

import java.util.List;

/**
 * Row of event tiles; the adapter splits its events into groups of three.
 */
public class EventItem extends ListItem {
    private List<Event> events;

    public List<Event> getEvents() {
        return events;
    }

    public void setEvents(List<Event> events) {
        this.events = events;
    }

    @Override
    public int getType() {
        return TYPE_EVENT;
    }
}
