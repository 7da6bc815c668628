/*
 * The favourites screen reads the JSON list stored under FAVORITES in the activity's private
 * preferences, hands it to PlayListFavoriteAdapter, and filters it with the search box query. The
 * adapter gets this fragment as its OnUtilListener. onLoadMore rereads the stored list each time.
 */
package com.music.musicrc.ui.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.music.musicrc.R
import com.music.musicrc.adapters.PlayListFavoriteAdapter
import com.music.musicrc.dashboard.models.Event
import com.music.musicrc.utils.OnUtilListener

/**
 * Favourites that the song lists saved in the activity's preferences (key FAVORITES).
 */
class FavoritesFragment : BaseFragment(), OnUtilListener {
    private lateinit var listFavorites: RecyclerView
    private lateinit var adapter: PlayListFavoriteAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_favorites, container, false)
        listFavorites = root.findViewById(R.id.list_favorites)
        listFavorites.layoutManager = LinearLayoutManager(requireContext())
        // The adapter receives the activity and this fragment as its listener.
        adapter = PlayListFavoriteAdapter(requireContext(), requireActivity(), this)
        listFavorites.adapter = adapter
        // This must run after the adapter is assigned, because onLoadMore uses the lateinit
        // adapter.
        onLoadMore()
        return root
    }

    /**
     * Reloads the saved favourites, so a removed one leaves the list.
     */
    override fun onLoadMore() {
        // Activity.getPreferences uses a file tied to this activity class, so whatever writes
        // FAVORITES must use the same activity. The default "[]" turns a missing key into an empty
        // list.
        val json = requireActivity().getPreferences(Context.MODE_PRIVATE).getString("FAVORITES", "[]")
        // The TypeToken keeps the element type at runtime; without it Gson would build maps, not
        // Event objects.
        val favorites: ArrayList<Event> = Gson().fromJson(json, object : TypeToken<ArrayList<Event>>() {}.type)
        adapter.setDatas(favorites)
        adapter.notifyDataSetChanged()
    }

    override fun search(query: String?) {
        super.search(query)
        // A null query becomes an empty string before it reaches the adapter's filter.
        adapter.search(query ?: "")
    }
}
