/*
 * Orders events by title with String.compareTo, which is case-sensitive, so "Zebra" sorts before
 * "apple".
 */
package com.music.musicrc.tasks

import com.music.musicrc.dashboard.models.Event

class LocalMusicComparator : Comparator<Event> {

    override fun compare(o1: Event, o2: Event): Int {
        return o1.title.compareTo(o2.title)
    }
}
