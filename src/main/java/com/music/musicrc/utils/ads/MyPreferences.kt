/*
 * Keeps an ads flag and a click counter in private SharedPreferences, and writes each change
 * synchronously with commit().
 */
package com.music.musicrc.utils.ads

import android.content.Context
import android.content.SharedPreferences

class MyPreferences(context: Context) {
    private val preferences: SharedPreferences = context.getSharedPreferences("my_preferences", Context.MODE_PRIVATE)

    var enableAds: Boolean
        get() = preferences.getBoolean("enable_ads", false)
        set(value) {
            preferences.edit().putBoolean("enable_ads", value).commit()
        }

    var trackClick: Int
        get() = preferences.getInt("track_clicks", 0)
        set(clickCont) {
            preferences.edit().putInt("track_clicks", clickCont).commit()
        }

    /**
     * Returns false for the first three calls while counting them, then true from then on, since
     * nothing here resets the count: stored values 0, 1 and 2 give false and become 1, 2 and 3,
     * and at 3 the result is true.
     */
    fun showRewarded(): Boolean {
        if (trackClick < 3) {
            trackClick += 1
            return false
        }
        return true
    }
}
