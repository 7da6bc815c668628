/*
 * Lists countries either as cards or as list rows, depending on isListType, and shows each
 * country's flag looked up from the country_data World table. search filters the shown list
 * against a snapshot taken at construction. Tapping a country navigates to the stations
 * destination with that country's stations in a Bundle. lastPosition sets the animation direction
 * and is reset on each search.
 */
package com.music.musicrc.adapters

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import com.blongho.country_data.World
import com.music.musicrc.R
import com.music.musicrc.models.stations.Country
import com.music.musicrc.ui.fragments.StationsListFragment
import java.text.Normalizer
import java.util.Locale

class CountriesCardAdapter(
    private val activity: Activity,
    private val list: ArrayList<Country>,
    private val isListType: Boolean = false
) :
    RecyclerView.Adapter<CountriesCardAdapter.ViewHolder>() {

    /**
     * Starts at -1, so position 0 counts as moving forward and gets the forward animation.
     */
    private var lastPosition = -1
    /**
     * list is the caller's ArrayList and search clears and refills it in place, so this copy is
     * the only full set kept.
     */
    val copyList = ArrayList(list)

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private lateinit var imageCountry: ImageView
        private lateinit var nameCountry: TextView
        // The views are looked up again on every bind.
        fun bind(position: Int) {
            val country = list[position]
            imageCountry = itemView.findViewById(R.id.image_country_item)
            nameCountry = itemView.findViewById(R.id.text_conutry_name)
            nameCountry.text = country.country
            itemView.setOnClickListener {
                val bundle = Bundle()
                // The stations travel as a parcelable array under the
                // StationsListFragment.STATION_LIST key.
                bundle.putParcelableArray(
                    StationsListFragment.STATION_LIST,
                    country.radioStations
                        .toTypedArray()
                )
                // Builds a navigation listener and calls it at once with the clicked view.
                Navigation.createNavigateOnClickListener(
                    R.id.navigation_stations,
                    bundle
                ).onClick(it)
            }
            loadFlag(country)
        }

        private fun loadFlag(country: Country) {
            // strip diacritics so the name matches the flag lookup
            try {
                val normalize =
                    Normalizer.normalize(country.country, Normalizer.Form.NFD)

                // When no flag is found or the lookup throws, the exception is ignored and the
                // image keeps whatever it showed before.
                val flagOf = World.getFlagOf(
                    Regex("[^\\p{ASCII}]").replace(normalize, ""))
                imageCountry.setImageResource(flagOf)
            } catch (e: Exception) {

            }
        }
    }

    /**
     * Matching is a case-insensitive substring test under Locale.ROOT, so "ar" keeps "Argentina"
     * and an empty query restores every country.
     */
    fun search(query: String) {
        // After this reset, the first rows bound after filtering animate as moving forward.
        lastPosition=-1
        list.clear()
        if (query.isEmpty())
            list.addAll(copyList)
        else

            for (item in copyList) {
                if (item.country.toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT)))
                    list.add(item)
            }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = if (isListType)
            LayoutInflater.from(parent.context).inflate(R.layout.item_country_list, parent, false)
        else LayoutInflater.from(parent.context).inflate(R.layout.item_country_card, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position)
        val animation = loadAnimation(position)
        holder.itemView.startAnimation(animation)
    }

    /**
     * List rows slide vertically and cards slide horizontally, and the position is stored
     * afterwards for the next comparison.
     */
    private fun loadAnimation(position: Int) =
        (if (isListType)
            AnimationUtils.loadAnimation(
                activity,
                if (position > lastPosition) R.anim.up_from_bottom else R.anim.down_from_top
            )
        else AnimationUtils.loadAnimation(
            activity,
            if (position > lastPosition) R.anim.from_right_to_left
            else R.anim.from_left_to_right
        ))
            .also {
                lastPosition = position
            }

    override fun getItemCount(): Int {
        return list.size
    }


}
