/*
 * Adds ImageView helpers that load an image from a URL into the view, one through GlideToVectorYou
 * for SVG and one through Picasso fitted to the view's size.
 */
package com.music.musicrc.utils

import android.net.Uri
import android.widget.ImageView
import com.github.twocoffeesoneteam.glidetovectoryou.GlideToVectorYou
import com.squareup.picasso.Picasso

fun ImageView.loadSvg(url: String?){
    GlideToVectorYou
        .init()
        .with(context)
        .load(Uri.parse(url), this)
}

fun ImageView.loadNetworkImge(url: String){
    try {
        Picasso.with(context)
            .load(url)
            .fit()
            .into(this)
    }catch (e : Exception ){

    }
}
