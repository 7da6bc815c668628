/*
 * Exposes the Application through app and initializes mobile ads and country data at startup.
 */
package com.music.musicrc

import android.app.Application
import com.blongho.country_data.World
import com.google.android.gms.ads.MobileAds

class App : Application(){

    override fun onCreate() {
        super.onCreate()
        instance = this
        MobileAds.initialize(this)
        World.init(applicationContext)
    }

    companion object {
        private lateinit var instance: Application
        val app  : Application
            /**
             * Throws if read before onCreate has set instance.
             */
            get () = instance
    }
}
