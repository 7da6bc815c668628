/*
 * Walks the radio screens of the app. regions() opens the radio section and waits until its
 * loading view is gone; each region row holds its own RecyclerView of countries, reached through
 * countries(). Tapping a country opens its station list, tapping a region name opens that region's
 * country list, and the search query filters the country lists. The last test builds a Country
 * with extra keys at four nesting levels and round-trips it through a Parcel.
 */
package com.music.musicrc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Parcel;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.music.musicrc.adapters.PlayListAdapter;
import com.music.musicrc.adapters.RegionsAdapter;
import com.music.musicrc.models.stations.Country;
import com.music.musicrc.models.stations.Data;
import com.music.musicrc.models.stations.RadioStation;
import com.music.musicrc.models.stations.Region;
import com.music.musicrc.models.stations.Stream;
import com.music.musicrc.models.stations.Streams;
import com.music.musicrc.service.PlayerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 9: regions with their countries and flags, a country's stations, a region's country list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class RadioTest {

    /**
     * Returns the list only once the loading layout is GONE, so callers can read its rows straight
     * away.
     */
    private static RecyclerView regions(MainActivity main) {
        AppFlow.open(main, R.id.btnRadio);
        AppFlow.waitFor(() -> main.findViewById(R.id.layout_laoding_regions).getVisibility() == View.GONE);
        return main.findViewById(R.id.list_regions);
    }

    private static RecyclerView countries(View regionRow) {
        return regionRow.findViewById(R.id.list_coutries_region);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void regionsShowTheirCountriesWithFlagsAndACountryOpensItsStations() {
        MainActivity main = AppFlow.startApp();
        RecyclerView regions = regions(main);
        assertEquals(2, regions.getAdapter().getItemCount());
        View america = AppFlow.row(regions, 0);
        assertEquals("América", text(america, R.id.text_name_region));
        assertEquals(3, countries(america).getAdapter().getItemCount());
        View peru = AppFlow.row(countries(america), 0);
        assertEquals("Perú", text(peru, R.id.text_conutry_name));
        // The expected flag is found by the resource name flag_peru and compared with the resource
        // the shown drawable was created from.
        int flag = main.getResources().getIdentifier("flag_peru", "drawable", main.getPackageName());
        assertEquals(flag, shadowOf(((ImageView) peru.findViewById(R.id.image_country_item)).getDrawable()).getCreatedFromResId());

        peru.performClick();
        AppFlow.waitFor(() -> main.findViewById(R.id.list_stations) != null);
        RecyclerView stations = main.findViewById(R.id.list_stations);
        assertEquals(2, stations.getAdapter().getItemCount());
        assertEquals("Radio Inca", text(AppFlow.row(stations, 0), R.id.tv_player_song_title));
        // tv_song_length shows the station's stream address.
        assertEquals("https://mp3teca.app/radio/radio-inca.mp3", text(AppFlow.row(stations, 0), R.id.tv_song_length));
        // Radio Antigua has only an RTMP stream, which the list does not take.
        assertNull(((PlayListAdapter) stations.getAdapter()).getDatas().get(1).getListType());

        // Stations can be neither downloaded nor deleted, so both menu items are hidden.
        PopupMenu menu = AppFlow.menu(stations, 0);
        assertFalse(menu.getMenu().findItem(R.id.download).isVisible());
        assertFalse(menu.getMenu().findItem(R.id.delete).isVisible());
        AppFlow.choose(menu, R.id.to_play);
        assertEquals("Radio Inca", PlayerService.Companion.getPlayList().get(0).getTitle());
        assertEquals("https://mp3teca.app/radio/radio-inca.mp3", PlayerService.Companion.getPlayList().get(0).getListType());

        // México's Azteca FM streams AAC only.
        AppFlow.row(countries(AppFlow.row(regions(main), 0)), 1).performClick();
        AppFlow.waitFor(() -> main.findViewById(R.id.list_stations) != null);
        assertEquals("https://mp3teca.app/radio/azteca-fm.mp3", text(AppFlow.row(main.findViewById(R.id.list_stations), 0), R.id.tv_song_length));
    }

    @Test
    public void regionNameOpensItsFilterableCountryListAndSearchFiltersCountries() {
        MainActivity main = AppFlow.startApp();
        RecyclerView regions = regions(main);
        // Rebinding the rows must not add another item decoration to the nested country list, so
        // exactly one remains.
        regions.getAdapter().notifyDataSetChanged();
        assertEquals(1, countries(AppFlow.row(regions, 0)).getItemDecorationCount());
        // The col query leaves a single country in the first region.
        AppFlow.query(main, "col");
        assertEquals(1, countries(AppFlow.row(regions, 0)).getAdapter().getItemCount());
        AppFlow.query(main, "");

        // Tapping the region name, not the whole row, opens the region's own country screen.
        AppFlow.row(regions, 1).findViewById(R.id.text_name_region).performClick();
        AppFlow.waitFor(() -> main.findViewById(R.id.txtRegion) != null);
        assertEquals("Europa", ((TextView) main.findViewById(R.id.txtRegion)).getText().toString());
        RecyclerView list = main.findViewById(R.id.regions_list);
        assertEquals(2, list.getAdapter().getItemCount());
        AppFlow.query(main, "fran");
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Francia", text(AppFlow.row(list, 0), R.id.text_conutry_name));

        // A region document without countries shows its name and no country row.
        Region empty = new Region();
        empty.setCountries(null);
        regions = regions(main);
        // A fresh RegionsAdapter holding only this region replaces the loaded data, and its nested
        // list ends up with no adapter at all.
        regions.setAdapter(new RegionsAdapter(main, new ArrayList<>(List.of(empty))));
        assertNull(countries(AppFlow.row(regions, 0)).getAdapter());
    }

    @Test
    public void extraKeysOfACountryAndItsStationsSurviveAParcel() {
        Stream stream = new Stream();
        stream.setAdditionalProperty("bitrate", 128);
        Streams streams = new Streams();
        streams.getStreams().add(stream);
        streams.setAdditionalProperty("total", 1);
        Data data = new Data();
        data.setResult(streams);
        data.setAdditionalProperty("cached", true);
        RadioStation station = new RadioStation();
        station.setData(data);
        station.setAdditionalProperty("genre", "andina");
        Country country = new Country();
        country.getRadioStations().add(station);
        country.setAdditionalProperty("code", "PE");
        country.setCountry("Perú");

        Parcel parcel = Parcel.obtain();
        country.writeToParcel(parcel, 0);
        // Rewinds the parcel so CREATOR reads from the first byte written.
        parcel.setDataPosition(0);
        Country back = Country.CREATOR.createFromParcel(parcel);
        assertEquals("Perú", back.getCountry());
        // Extra keys are checked at every level from the country down to the stream; the values
        // must come back as the same boxed types, Integer, Boolean and String, for these equality
        // checks to pass.
        assertEquals("PE", back.getAdditionalProperties().get("code"));
        RadioStation backStation = back.getRadioStations().get(0);
        assertEquals("andina", backStation.getAdditionalProperties().get("genre"));
        assertEquals(true, backStation.getData().getAdditionalProperties().get("cached"));
        assertEquals(1, backStation.getData().getResult().getAdditionalProperties().get("total"));
        assertEquals(128, backStation.getData().getResult().getStreams().get(0).getAdditionalProperties().get("bitrate"));
    }
}
