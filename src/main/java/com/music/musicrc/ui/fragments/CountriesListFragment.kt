/*
 * Shows the countries of one region, read from the shared companion fields, which a caller must
 * fill before the view is created. onCreateView binds the views, sets up the list and then builds
 * the adapter, in that order because each later step uses the views set by the earlier ones.
 * search relies on that adapter, so it only works after the view exists; a null query is passed on
 * as an empty string.
 */
package com.music.musicrc.ui.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.music.musicrc.R
import com.music.musicrc.adapters.CountriesCardAdapter
import com.music.musicrc.models.stations.Country

class CountriesListFragment:  BaseFragment() {
    private lateinit var txtRegion: TextView
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: CountriesCardAdapter
    companion object{
        /**
         * Shared by every instance; loadData reads both fields once, so later changes do not reach
         * a list already shown.
         */
        var countries: ArrayList<Country> = ArrayList()
        var region = ""
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_countries_list, container, false )
        findViews(root)
        configList()
        loadData()
        return root
    }

    override fun search(query: String?) {
        super.search(query)
        adapter.search(query ?: "")
    }

    private fun loadData(){
        txtRegion.text = region
        adapter = CountriesCardAdapter(requireActivity(), countries, true)
        recyclerView.adapter = adapter
    }

    private fun configList() {
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(DividerItemDecoration(activity as Context, RecyclerView.VERTICAL))
    }

    private fun findViews(root: View){
        txtRegion = root.findViewById(R.id.txtRegion)
        recyclerView = root.findViewById(R.id.regions_list)
    }
}
