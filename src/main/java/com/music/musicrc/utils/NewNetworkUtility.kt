package com.music.musicrc.utils

import android.content.Context
import android.net.ConnectivityManager

/**
 * Network state checks, called from Java and Kotlin alike.
 */
object NewNetworkUtility {

    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = manager.activeNetworkInfo
        return info != null && info.isConnected
    }
}
