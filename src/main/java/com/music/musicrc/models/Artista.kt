/*
 * Holds an artist's name, picture and urlTracks, each defaulting to empty.
 */
package com.music.musicrc.models

data class Artista(
      var name: String = "",
      var picture: String = "",
      var urlTracks: String = ""
)
