/*
 * Downloads region data in two stages on the Default dispatcher. First, an index page's post-body
 * text is parsed as JSON that lists region document URLs. Then each URL's body text is parsed into
 * a Region with Gson. Countries come from the region's "countries" array, and each country's
 * radio_stations array is parsed on its own before the countries are set back on the region. Any
 * failure outside the per-country step discards all results and returns null.
 */
package com.music.musicrc.data.repository

import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.music.musicrc.models.stations.Country
import com.music.musicrc.models.stations.RadioStation
import com.music.musicrc.models.stations.Region
import com.music.musicrc.utils.Utils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import org.jsoup.Jsoup

class RegionsRepository {
    suspend fun fetchRegions(): ArrayList<Region>? = withContext(Dispatchers.Default) {
        try {
            val regions = ArrayList<Region>()
            val gson = Gson()
            var jsonData = Jsoup.connect(Utils.JSON_VALIDATION_VERSION).get().select("div.post-body").text()
            // Trimming characters at or below a space removes the whitespace and control
            // characters around the scraped text.
            jsonData = jsonData.trim { it <= ' ' }
            val json = JSONObject(jsonData)
            // Each entry points to a separate document holding one region
            val urls = json.getJSONArray("stations")
            val size = urls.length()
            if (size > 0) {
                var i = 0
                // The loop runs only when size > 0, so an empty stations array returns an empty
                // list rather than null.
                do {
                    val url = urls.getJSONObject(i).getString("url")
                    val remoteJson = Utils.getHtml(url)
                    var jsonRegion =
                        Jsoup.parse(remoteJson).select("body").text()
                    jsonRegion = jsonRegion.trim { it <= ' ' }
                    val region: Region = gson.fromJson(jsonRegion, object : TypeToken<Region>() {}.type)
                    val regionJson = JSONObject(jsonRegion)
                    val jsonCountries = regionJson.getJSONArray("countries")
                    // The Gson list keeps the JSON array's order, so index j pairs each country
                    // with its own stations array.
                    val countries: ArrayList<Country> = gson.fromJson(jsonCountries.toString(), object : TypeToken<ArrayList<Country?>?>() {}.type)
                    var j = 0
                    val sizeCountries = jsonCountries.length()
                    if (sizeCountries > 0) {
                        do {
                            try {
                                val jsonCity = jsonCountries.getJSONObject(j).getJSONArray("radio_stations")
                                val radioStations: ArrayList<RadioStation> = gson.fromJson(jsonCity.toString(), object : TypeToken<ArrayList<RadioStation?>?>() {}.type)
                                countries[j].setRadioStations(radioStations)
                            } catch (e: Exception) {
                                // The country stays in the result without stations; only this
                                // country's error is caught here.
                                Log.e("JSON ERROR", "${countries[j].getCountry()}")
                            }
                            j++
                        } while (j < sizeCountries)
                    }
                    region.setCountries(countries)
                    regions.add(region)
                    i++
                } while (i < size)
            }
            regions
        } catch (e: Exception) {
            // A network, parse or missing-key error in any region drops every region already
            // fetched.
            null
        }
    }
}
