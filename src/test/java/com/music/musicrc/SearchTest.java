/*
 * Robolectric tests for the search screen and what hangs off its results, on a 360 by 800 dp
 * screen: queries filling artist, album and song lists, paging with load-more, the search and page
 * tasks on their own, taps that start playback, the row menu's play and download, and favourites
 * kept in preferences. Several tests send AsyncTask work to a list through
 * ShadowPausedAsyncTask.overrideExecutor and then run it in a chosen order, so that results arrive
 * after a newer search.
 */
package com.music.musicrc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.music.musicrc.adapters.AlbumAdapter;
import com.music.musicrc.adapters.ArtistAdapter;
import com.music.musicrc.adapters.PlayListAdapter;
import com.music.musicrc.dashboard.models.Event;
import com.music.musicrc.models.Album;
import com.music.musicrc.models.Artista;
import com.music.musicrc.models.Mp3TecaResultSerach;
import com.music.musicrc.service.PlayerService;
import com.music.musicrc.tasks.Mp3TecaSearchPageTask;
import com.music.musicrc.tasks.Mp3TecaSearchTask;
import com.music.musicrc.utils.DownloadURLManager;
import com.music.musicrc.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Job 4 (web search), job 5 (artist and album taps), job 6 (song row menu) and job 7 (favourites).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class SearchTest {

    /**
     * Treats a list without an adapter as empty, so wait conditions can poll it before the first
     * results are bound.
     */
    private static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /**
     * Takes an adapter on the artists list as the sign that results arrived, then returns the
     * songs list for callers to read at once.
     */
    private static RecyclerView search(MainActivity main, String query) {
        AppFlow.open(main, R.id.btnBuscar);
        AppFlow.query(main, query);
        RecyclerView artists = main.findViewById(R.id.list_artists);
        AppFlow.waitFor(() -> artists.getAdapter() != null);
        return main.findViewById(R.id.list_songs);
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.tv_player_song_title)).getText().toString();
    }

    @Test
    public void queryListsArtistsAlbumsSongsAndLoadMoreAppendsThePages() {
        MainActivity main = AppFlow.startApp();
        RecyclerView songs = search(main, "luna");
        assertEquals(1, count(main.findViewById(R.id.list_artists)));
        assertEquals(1, count(main.findViewById(R.id.list_albums)));
        assertEquals(3, count(songs));
        assertEquals("Luna Llena", title(AppFlow.row(songs, 0)));
        // Row 1 is not the last of the three rows, so its load-more button is hidden; the next
        // step clicks the button on row 2, the last one.
        assertEquals(View.GONE, AppFlow.row(songs, 1).findViewById(R.id.btnLoadMore).getVisibility());

        AppFlow.row(songs, 2).findViewById(R.id.btnLoadMore).performClick();
        // Page 2 for this query adds one song, so the count goes from 3 to 4 and Eclipse lands at
        // index 3.
        AppFlow.waitFor(() -> count(songs) == 4);
        assertEquals("Eclipse", title(AppFlow.row(songs, 3)));

        // Page 2 of 2 was the last: "load more" asks for nothing further.
        AppFlow.row(songs, 3).findViewById(R.id.btnLoadMore).performClick();
        // The condition depends only on the clock, so this is a fixed 1.5 second pause that gives
        // any unwanted page request time to land before the count is checked.
        long end = System.currentTimeMillis() + 1500;
        AppFlow.waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(4, count(songs));
    }

    @Test
    public void imageLinkArrivingAfterANewSearchStaysWithItsSong() {
        MainActivity main = AppFlow.startApp();
        AppFlow.open(main, R.id.btnBuscar);
        List<Runnable> held = new ArrayList<>();
        // From here each AsyncTask is added to held instead of running, so the test decides when
        // each one executes.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        AppFlow.query(main, "luna");
        held.remove(0).run();
        RecyclerView songs = main.findViewById(R.id.list_songs);
        AppFlow.waitFor(() -> count(songs) == 3);
        // Asking for row 2 binds all three luna rows before the second search, so work started for
        // them belongs to the luna entries.
        AppFlow.row(songs, 2);
        Event first = ((PlayListAdapter) songs.getAdapter()).getDatas().get(0);

        AppFlow.query(main, "brisa");
        // The test counts on held then holding the work queued for the luna rows at indexes 0 to 2
        // and the brisa search at index 3, which runs ahead of them.
        held.remove(3).run();
        AppFlow.waitFor(() -> count(songs) == 2);
        held.forEach(Runnable::run);
        AppFlow.waitFor(() -> first.getImage() != null);
        // The link lands on the saved luna Event even though the list now shows brisa, whose row 0
        // gets none.
        assertEquals("https://mp3teca.com/img/luna-llena.png", first.getImage());
        assertNull(((PlayListAdapter) songs.getAdapter()).getDatas().get(0).getImage());
    }

    @Test
    public void searchTaskMatchesTheCatalogueAndNothingForAnUnknownWord() {
        AtomicReference<Mp3TecaResultSerach> found = new AtomicReference<>();
        new Mp3TecaSearchTask(r -> found.set((Mp3TecaResultSerach) r)).execute("viento sur");
        AppFlow.waitFor(() -> found.get() != null);
        assertEquals(1, found.get().getItems().size());
        assertEquals("https://mp3teca.com/mp3/viento-del-sur/", found.get().getItems().get(0).getKeyWord());
        assertEquals(1, found.get().getPages());

        // Cleared before each new run so the wait below cannot pass on the previous query's
        // result.
        found.set(null);
        new Mp3TecaSearchTask(r -> found.set((Mp3TecaResultSerach) r)).execute("zanahoria");
        AppFlow.waitFor(() -> found.get() != null);
        assertEquals(0, found.get().getItems().size());
        assertEquals(0, found.get().getArtistas().size());
        assertEquals(0, found.get().getAlbums().size());
        // An unknown word yields empty item, artist and album lists and a page count of 0 rather
        // than no result.
        assertEquals(0, found.get().getPages());

        // No artist matches, so the pages have no artists section; their songs are still read.
        found.set(null);
        new Mp3TecaSearchTask(r -> found.set((Mp3TecaResultSerach) r)).execute("marea");
        AppFlow.waitFor(() -> found.get() != null);
        assertEquals(3, found.get().getItems().size());
        assertEquals(2, found.get().getPages());
        AtomicReference<List<Event>> page = new AtomicReference<>();
        // The page task takes the page number, here 2 of the 2 reported, and hands that page's
        // songs to its callback as a list.
        new Mp3TecaSearchPageTask(2, r -> page.set((List<Event>) r)).execute("marea");
        AppFlow.waitFor(() -> page.get() != null);
        assertEquals("Eclipse", page.get().get(0).getTitle());

        // "&" belongs to the term, not to the address.
        found.set(null);
        new Mp3TecaSearchTask(r -> found.set((Mp3TecaResultSerach) r)).execute("Sol & Mar");
        AppFlow.waitFor(() -> found.get() != null);
        assertEquals(1, found.get().getItems().size());
    }

    @Test
    public void artistAndAlbumTapsPlayTheirFirstSong() {
        MainActivity main = AppFlow.startApp();
        search(main, "luna");
        AppFlow.row(main.findViewById(R.id.list_artists), 0).performClick();
        AppFlow.waitFor(() -> main.isPlaying);
        assertEquals("Luna Llena", ((TextView) main.findViewById(R.id.txtPlayerTitle)).getText().toString());
        assertEquals("Luna Roja", ((TextView) main.findViewById(R.id.txtPlayerList)).getText().toString());

        search(main, "brisa");
        AppFlow.row(main.findViewById(R.id.list_albums), 0).performClick();
        // The player still shows the luna list until the album's song starts, so the test waits
        // for the list name Brisa before reading the title.
        AppFlow.waitFor(() -> "Brisa".equals(((TextView) main.findViewById(R.id.txtPlayerList)).getText().toString()));
        assertEquals("Sol de Verano", ((TextView) main.findViewById(R.id.txtPlayerTitle)).getText().toString());
        assertEquals("https://mp3teca.com/audio/sol-de-verano.mp3", PlayerService.Companion.getPlayList().get(0).getListType());

        // Pages that fail or hold no songs: the loading indicator goes away again.
        RecyclerView artists = main.findViewById(R.id.list_artists);
        // The adapters are swapped for one made-up artist and one made-up album whose pages fail
        // or hold no songs.
        artists.setAdapter(new ArtistAdapter(main, new ArrayList<>(List.of(new Artista("Nadie", "", "https://mp3teca.com/artista/nadie/")))));
        RecyclerView albums = main.findViewById(R.id.list_albums);
        albums.setAdapter(new AlbumAdapter(main, new ArrayList<>(List.of(new Album("Nada", "", "", "", "https://mp3teca.com/album/nada/")))));
        for (RecyclerView list : List.of(artists, albums)) {
            AppFlow.row(list, 0).performClick();
            long end = System.currentTimeMillis() + 1500;
            AppFlow.waitFor(() -> System.currentTimeMillis() > end);
            assertEquals(View.GONE, main.findViewById(R.id.loadingIndicator).getVisibility());
        }
    }

    @Test
    public void songMenuPlaysTheListFromTheRowAndDownloadsTheResolvedLink() {
        MainActivity main = AppFlow.startApp();
        RecyclerView songs = search(main, "luna");
        PopupMenu menu = AppFlow.menu(songs, 1);
        assertTrue(menu.getMenu().findItem(R.id.download).isVisible());
        assertTrue(!menu.getMenu().findItem(R.id.delete).isVisible());
        Utils.ACTIVAR_DESCARGA = false;
        // A menu built while ACTIVAR_DESCARGA is false hides download; the flag is a static shared
        // by all tests, so it is set back to true at once.
        assertTrue(!AppFlow.menu(songs, 1).getMenu().findItem(R.id.download).isVisible());
        Utils.ACTIVAR_DESCARGA = true;
        // Empties the queue of started services so the reads below see only what the play action
        // sends.
        while (shadowOf(main).getNextStartedService() != null) {
            // Drops what the start-up sent.
        }
        AppFlow.choose(menu, R.id.to_play);
        // Playing from the menu sends a pause intent first, then the playlist intent carrying the
        // tapped row's index, 1, whose entry is Mar Adentro.
        assertEquals(main.getPackageName() + ".action.PAUSE", shadowOf(main).getNextStartedService().getAction());
        Intent play = shadowOf(main).getNextStartedService();
        assertEquals(main.getPackageName() + ".action.PLAYLIST", play.getAction());
        assertEquals(1, play.getIntExtra(PlayerService.LIST_INDEX, -1));
        assertEquals("Mar Adentro", PlayerService.Companion.getPlayList().get(1).getTitle());

        AppFlow.choose(AppFlow.menu(songs, 0), R.id.download);
        android.app.DownloadManager downloads = (android.app.DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        AppFlow.waitFor(() -> shadowOf(downloads).getRequestCount() == 1);
        assertEquals("https://mp3teca.com/audio/luna-llena.mp3",
                shadowOf(DownloadURLManager.getInstance(main).getQueueList().get(0).getRequest()).getUri().toString());

        // A new search before the link arrives: the song chosen is the one saved.
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        AppFlow.choose(AppFlow.menu(songs, 1), R.id.download);
        AppFlow.query(main, "brisa");
        // The last held task is the brisa search, so it runs first and replaces the songs before
        // the link lookup for row 1 finishes.
        held.remove(held.size() - 1).run();
        AppFlow.waitFor(() -> count(songs) == 2);
        held.forEach(Runnable::run);
        AppFlow.waitFor(() -> DownloadURLManager.getInstance(main).getQueueList().size() == 2);
        // The second request is titled after the luna song chosen, spaces turned to underscores,
        // not after the brisa row now at index 1.
        assertEquals("Mar_Adentro", shadowOf(DownloadURLManager.getInstance(main).getQueueList().get(1).getRequest()).getTitle());
    }

    @Test
    public void heartSavesAFavouriteThatTheFavouritesScreenPlaysFiltersAndRemoves() {
        MainActivity main = AppFlow.startApp();
        RecyclerView songs = search(main, "luna");
        AppFlow.row(songs, 0).findViewById(R.id.btnFavorite).performClick();
        // Two taps on the same heart save and then remove Mar Adentro, leaving only Luna Llena in
        // the FAVORITES preference.
        AppFlow.row(songs, 1).findViewById(R.id.btnFavorite).performClick();
        AppFlow.row(songs, 1).findViewById(R.id.btnFavorite).performClick();
        String saved = main.getPreferences(Context.MODE_PRIVATE).getString("FAVORITES", "");
        assertTrue(saved.contains("Luna Llena"));
        assertTrue(!saved.contains("Mar Adentro"));

        AppFlow.open(main, R.id.btnFavoritos);
        RecyclerView favorites = main.findViewById(R.id.list_favorites);
        assertEquals(1, count(favorites));
        AppFlow.query(main, "zzz");
        assertEquals(0, count(favorites));
        AppFlow.query(main, "");
        assertEquals(1, count(favorites));

        AppFlow.choose(AppFlow.menu(favorites, 0), R.id.to_play);
        AppFlow.waitFor(() -> main.isPlaying);
        assertEquals("Luna Llena", ((TextView) main.findViewById(R.id.txtPlayerTitle)).getText().toString());

        AppFlow.row(favorites, 0).findViewById(R.id.btnFavorite).performClick();
        assertEquals(0, count(favorites));
        // The heart on a favourites row removes it from the list and from preferences, which then
        // hold an empty JSON array.
        assertEquals("[]", main.getPreferences(Context.MODE_PRIVATE).getString("FAVORITES", ""));

        // A picture link found while the list is filtered is kept: the row needs no new lookup.
        main.getPreferences(Context.MODE_PRIVATE).edit()
                .putString("FAVORITES", "[{\"title\":\"Eclipse\",\"keyWord\":\"https://mp3teca.com/mp3/eclipse/\"}]").commit();
        // One favourite with no picture link was written straight to preferences; holding tasks
        // lets any picture lookup be counted.
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        AppFlow.open(main, R.id.btnBuscar);
        AppFlow.open(main, R.id.btnFavoritos);
        RecyclerView again = main.findViewById(R.id.list_favorites);
        AppFlow.row(again, 0);
        // The lookup started by binding row 0 is held, and the filter hides that row before the
        // held work runs.
        AppFlow.query(main, "zzz");
        held.forEach(Runnable::run);
        held.clear();
        AppFlow.waitFor(() -> true);
        AppFlow.query(main, "");
        AppFlow.row(again, 0);
        // Rebinding the row once the filter is cleared must queue no new lookup, since the link
        // found while filtered was kept.
        assertEquals(0, held.size());
    }
}
