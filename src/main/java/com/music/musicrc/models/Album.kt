/*
 * Holds an album's name, artist, picture, date and url, each defaulting to empty.
 */
package com.music.musicrc.models

data class Album(
      var name: String = "",
      var artist: String     = "",
      var picture: String    = "",
      var date: String = "",
      var url: String = ""
)
