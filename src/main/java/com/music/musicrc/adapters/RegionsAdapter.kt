/*
 * Shows a vertical list of regions. Each row shows the region name and a horizontal nested list of
 * country cards. Tapping the name or the more button stores that region's name and countries in
 * static fields of CountriesListFragment, then navigates to the countries destination. The adapter
 * keeps each nested CountriesCardAdapter it creates in countryAdapterList, so search can pass the
 * query on to every visible country list.
 */
package com.music.musicrc.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.navigation.Navigation
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.music.musicrc.R
import com.music.musicrc.models.stations.Country
import com.music.musicrc.models.stations.Region
import com.music.musicrc.ui.fragments.CountriesListFragment

class RegionsAdapter(
    private val activity: Activity,
    private val list: ArrayList<Region>,
) : RecyclerView.Adapter<RegionsAdapter.ViewHolder>() {
    /**
     * Only rows whose region has a non-null country list add an adapter here, so only those rows
     * take part in search.
     */
    private val countryAdapterList = ArrayList<CountriesCardAdapter>()

    fun search(query: String) {
        countryAdapterList.forEach {
            it.search(query)
        }
    }
    /**
     * Views are looked up again on every bind instead of once when the holder is created.
     */
    inner class ViewHolder(itemview: View) :
        RecyclerView.ViewHolder(itemview) {
        private lateinit var textNameRegion:TextView
        private lateinit var countryList:RecyclerView
        private lateinit var btnMoreRegion:ImageButton

        fun bind(position: Int) {
            val region = list[position]
            textNameRegion = itemView.findViewById(R.id.text_name_region)
            countryList = itemView.findViewById(R.id.list_coutries_region)
            btnMoreRegion = itemView.findViewById(R.id.btnMoreRegion)
            // The listener captures the region from this bind, so when a recycled holder is bound
            // again its listener is replaced with one for the new region.
            btnMoreRegion.setOnClickListener{
                CountriesListFragment.region = region.region
                // The cast throws unless the country list is an ArrayList; a missing list opens
                // an empty one.
                CountriesListFragment.countries = region.countries as ArrayList<Country>? ?: ArrayList()
                // The navigate listener is built and then invoked at once with the tapped view,
                // which starts navigation from that view.
                Navigation.createNavigateOnClickListener(R.id.navigation_countries).onClick(it)
            }
            textNameRegion.text = region.region
            // This repeats the more-button handling, so both taps open the same screen with the
            // same data.
            textNameRegion.setOnClickListener{
                CountriesListFragment.region = region.region
                CountriesListFragment.countries = region.countries as ArrayList<Country>? ?: ArrayList()
                Navigation.createNavigateOnClickListener(R.id.navigation_countries).onClick(it)
            }
            // The holder's earlier country adapter is no longer shown, so search skips it.
            countryAdapterList.removeAll { it == countryList.adapter }
            countryList.layoutManager = LinearLayoutManager(activity,LinearLayoutManager.HORIZONTAL,false)
            // Checking the count stops a recycled row from gaining an extra divider on each bind.
            if (countryList.itemDecorationCount == 0) countryList.addItemDecoration(DividerItemDecoration(
                activity,
                LinearLayoutManager.HORIZONTAL))
            // With no country list, no nested adapter is created or registered for search.
            if(region.countries != null){
                val adapter = CountriesCardAdapter(
                    activity,
                    region.countries as ArrayList<Country>,
                )
                countryAdapterList.add(adapter)
                countryList.adapter = adapter
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_region, parent,
            false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount(): Int {
        return list.size
    }
}
