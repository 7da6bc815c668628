/*
 * Holds app-wide string constants: a base web address and the intent action names, each made by
 * appending a suffix to the running app's package name.
 */
package com.music.musicrc.utils

import com.music.musicrc.App

object Constants {
    val MP3TECA_URL_BASE = "https://mp3teca.app/"

    interface ACTION {
        companion object {

            /**
             * These values read App.app when the companion is first used, so App.app must already
             * be set by then; the suffixes differ in case (.action.PLAY against .action.playlist),
             * which keeps them distinct strings.
             */
            val MAIN_ACTION = App.app.packageName + ".action.main"
            val PLAY_LIST = App.app.packageName + ".action.PLAYLIST"
            val INIT_ACTION = App.app.packageName + ".action.init"
            val PREV_ACTION = App.app.packageName + ".action.prev"
            /**
             * AdMobIntersitial builds this same PLAY string by hand, as it does the PAUSE string
             * below, so changing either suffix here would make the two disagree.
             */
            val PLAY_ACTION = App.app.packageName + ".action.PLAY"
            val PAUSE_ACTION = App.app.packageName + ".action.PAUSE"
            val ALEATORY_ACTION = App.app.packageName + ".action.aleatory"
            val PLAY_LIST_ACTION = App.app.packageName + ".action.playlist"
            val NEXT_ACTION = App.app.packageName + ".action.next"
            val TRACK_SELECTION_ACTION = App.app.packageName + ".action.selection"
            val STARTFOREGROUND_ACTION = App.app.packageName + ".action.startforeground"
            val STOPFOREGROUND_ACTION = App.app.packageName + ".action.stopforeground"
            val MUSIC_SERVICE_EVENT = App.app.packageName + ".action.music.service"
        }
    }
}
