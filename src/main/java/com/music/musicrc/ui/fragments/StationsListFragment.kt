/*
 * Shows the radio stations passed in the fragment arguments as a playlist. getData reads the
 * parcelable array under STATION_LIST, turns each RadioStation into an Event marked as a station,
 * and hands the list to a PlayListAdapter. The adapter is only created when arguments exist, so a
 * search made before that, or made with no arguments, throws because the lateinit adapter is
 * unset.
 */
package com.music.musicrc.ui.fragments

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.music.musicrc.R
import com.music.musicrc.adapters.PlayListAdapter
import com.music.musicrc.dashboard.models.Event
import com.music.musicrc.models.stations.RadioStation
import java.util.Locale

class StationsListFragment: BaseFragment() {
  private lateinit var listStations: RecyclerView
  private lateinit var adapter: PlayListAdapter
  companion object {
    const val STATION_LIST = "stations_list"
  }
  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    val root = inflater.inflate(R.layout.fragment_stations_list, container, false)
    findView(root)
    configViews()
    getData()
    return root
  }

  override fun search(query: String?) {
    super.search(query)
    adapter.search(query)
  }
  private fun findView(root: View){
    listStations = root.findViewById(R.id.list_stations)
  }
  private fun configViews() {
    listStations.layoutManager = LinearLayoutManager(requireContext())
    listStations.setHasFixedSize(true)
    listStations.addItemDecoration(DividerItemDecoration(activity as Context, RecyclerView.VERTICAL))
  }
  private fun getData(){
    val args = arguments
    // A missing array makes toList yield null, and the cast to a non-null List then throws, so
    // STATION_LIST must be present whenever arguments are.
    args?.let { argument ->
      val list = argument.getParcelableArray(STATION_LIST)?.toList() as List<RadioStation>
      val playlist = convertToPlayList(list)
      adapter = PlayListAdapter(requireContext(), requireActivity(), null)
      // The cast holds because convertToPlayList builds an ArrayList.
      adapter.setDatas(playlist as ArrayList<Event>)
      listStations.adapter = adapter
    }
  }
  private fun convertToPlayList(listStation: List<RadioStation>): List<Event>{
    val list = arrayListOf<Event>()
    listStation.forEach { station ->
      Event().run {
        // The artist is blank for stations; listType carries the stream url and keeps Event's
        // default if no stream qualifies.
        isStation = true
        title = station.name
        artista = ""
        image = station.image
        // Only mp3, aac and hls streams are taken; the last one with a url wins
        station.data.result.streams.forEach { stream ->
          if(stream.mediaType.lowercase(Locale.getDefault()) == "mp3" || stream.mediaType.lowercase(Locale.getDefault()) == "aac" || stream.mediaType.lowercase(Locale.getDefault())=="hls"){
            // Only a non-null url replaces listType: streams mp3 with url A, then hls with url B,
            // then aac with a null url, leave B.
            stream.url?.let { url ->
              listType = url
              Log.e("URL STREAM", "Type ${stream.mediaType} $listType")
            } ?: run {
              Log.e("URL STREAM", "Type ${stream.mediaType} $listType")
            }
          }
        }
        // Added even when no stream qualified, so each station yields exactly one Event, in input
        // order.
        list.add(this)
      }
    }
    return list
  }
}
