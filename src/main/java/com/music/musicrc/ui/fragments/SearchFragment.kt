/*
 * search starts Mp3TecaSearchTask with the query. Its callback fills the artist and album rows
 * with new adapters, replaces the songs and stores currentPage and pages. onLoadMore fetches page
 * currentPage + 1 for the stored query with Mp3TecaSearchPageTask and appends its songs. The
 * callbacks use the lateinit lists, so search needs onCreateView to have run first.
 */
package com.music.musicrc.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.music.musicrc.R
import com.music.musicrc.adapters.AlbumAdapter
import com.music.musicrc.adapters.ArtistAdapter
import com.music.musicrc.adapters.PlayListAdapter
import com.music.musicrc.dashboard.models.Event
import com.music.musicrc.models.Mp3TecaResultSerach
import com.music.musicrc.tasks.Mp3TecaSearchPageTask
import com.music.musicrc.tasks.Mp3TecaSearchTask
import com.music.musicrc.utils.OnUtilListener

/**
 * Web search results: artists, albums and songs of the site; "load more" appends the next page.
 */
class SearchFragment : BaseFragment(), OnUtilListener {
    private lateinit var listArtists: RecyclerView
    private lateinit var listAlbums: RecyclerView
    private lateinit var listSongs: RecyclerView
    private lateinit var songsAdapter: PlayListAdapter
    /**
     * query is kept so that load more repeats the same search. pages starts at 0, so onLoadMore
     * does nothing before the first result arrives (0 >= 0).
     */
    private var query = ""
    private var currentPage = 0
    private var pages = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_search, container, false)
        listArtists = root.findViewById(R.id.list_artists)
        listAlbums = root.findViewById(R.id.list_albums)
        listSongs = root.findViewById(R.id.list_songs)
        listArtists.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        listAlbums.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        listSongs.layoutManager = LinearLayoutManager(requireContext())
        songsAdapter = PlayListAdapter(requireContext(), requireActivity(), this)
        // Gives the song adapter an empty list to show before any search.
        songsAdapter.setDatas(ArrayList())
        listSongs.adapter = songsAdapter
        return root
    }

    override fun search(query: String?) {
        super.search(query)
        this.query = query ?: ""
        // The callback casts the response to Mp3TecaResultSerach; any other type throws
        // ClassCastException.
        Mp3TecaSearchTask { response ->
            val result = response as Mp3TecaResultSerach
            currentPage = result.currentPage
            pages = result.pages
            // New ArrayList copies keep the adapters' data apart from the result's lists.
            listArtists.adapter = ArtistAdapter(requireActivity(), ArrayList(result.artistas))
            listAlbums.adapter = AlbumAdapter(requireActivity(), ArrayList(result.albums))
            songsAdapter.setDatas(ArrayList(result.items))
            songsAdapter.notifyDataSetChanged()
        }.execute(this.query)
    }

    override fun onLoadMore() {
        // With currentPage 1 and pages 3, pages 2 and 3 load, then calls stop.
        if (currentPage >= pages) return
        Mp3TecaSearchPageTask(currentPage + 1) { response ->
            @Suppress("UNCHECKED_CAST")
            val items = ArrayList(songsAdapter.datas)
            items.addAll(response as List<Event>)
            // The page counter advances only when a page arrives, so the next call asks for the
            // page after it.
            currentPage++
            songsAdapter.setDatas(items)
            songsAdapter.notifyDataSetChanged()
        }.execute(query)
    }
}
