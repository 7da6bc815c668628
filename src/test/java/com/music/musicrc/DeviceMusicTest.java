/*
 * Tests the device-music screen against a fake MediaStore audio provider whose rows the test fills
 * itself. Each song() call writes a small real file in the cache folder and adds a matching cursor
 * row, so the screen's delete can remove an actual file. The single test opens the screen,
 * filters, plays, deletes, changes the provider's rows, triggers a refresh and finally deletes a
 * favourite on the favourites screen; each step depends on the list state left by the one before.
 */
package com.music.musicrc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.music.musicrc.service.PlayerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Job 8: the music on the device (MediaStore audio longer than 10 s, by title), filter, play,
 * delete and pull to refresh.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class DeviceMusicTest {

    /** The device's MediaStore audio table. */
    public static class Media extends ContentProvider {
        /**
         * Static and read by every query, so it outlives a single test; the test clears it before
         * registering the provider.
         */
        static final List<Object[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Column order must match the arrays built in song(): id, title, artist, album, file
            // path, duration in milliseconds.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                    MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media.DURATION});
            rows.forEach(cursor::addRow);
            return cursor;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * The three bytes only make the file exist, so that deleting it can be checked with exists().
     */
    private static File song(MainActivity main, long id, String title, String artist, long millis) throws Exception {
        File file = new File(main.getCacheDir(), title + ".mp3");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        Media.rows.add(new Object[]{id, title, artist, "Álbum", file.getPath(), millis});
        return file;
    }

    private static String title(RecyclerView list, int position) {
        return ((TextView) AppFlow.row(list, position).findViewById(R.id.tv_player_song_title)).getText().toString();
    }

    @Test
    public void listsLongTracksByTitleAndPlaysFiltersDeletesAndRefreshes() throws Exception {
        MainActivity main = AppFlow.startApp();
        Media.rows.clear();
        // Registers Media under the MediaStore authority, so resolver queries for device audio
        // reach it.
        Robolectric.setupContentProvider(Media.class, "media");
        File zeta = song(main, 1, "zeta", "Luna Roja", 200000);
        song(main, 2, "Alba", "", 180000);
        // Tono lasts exactly 10000 ms and is left out, while Beta at 12000 ms is kept, so three of
        // the four rows are listed.
        song(main, 3, "Tono", "Los Andes", 10000);
        song(main, 4, "Beta", null, 12000);

        AppFlow.open(main, R.id.btnMiMusica);
        RecyclerView list = main.findViewById(R.id.list_donwloads);
        AppFlow.waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Alba", title(list, 0));
        // Alba's empty artist is shown as Unknown.
        assertEquals("Unknown", ((TextView) AppFlow.row(list, 0).findViewById(R.id.tv_channel_title)).getText().toString());
        assertEquals("zeta", title(list, 2));
        // Marks Alba as a favourite for the check on the favourites screen at the end.
        AppFlow.row(list, 0).findViewById(R.id.btnFavorite).performClick();

        // The upper-case query still matches zeta, so the filter ignores case.
        AppFlow.query(main, "ZET");
        assertEquals(1, list.getAdapter().getItemCount());
        PopupMenu menu = AppFlow.menu(list, 0);
        assertFalse(menu.getMenu().findItem(R.id.download).isVisible());
        assertTrue(menu.getMenu().findItem(R.id.delete).isVisible());
        AppFlow.choose(menu, R.id.to_play);
        // For a device song the play list entry's listType is the file path.
        assertEquals(zeta.getPath(), PlayerService.Companion.getPlayList().get(0).getListType());

        AppFlow.choose(AppFlow.menu(list, 0), R.id.delete);
        assertFalse(zeta.exists());
        assertEquals("Archivo eliminado", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getItemCount());
        // Clearing the filter shows Alba and Beta; the deleted song is gone from the list itself
        // even though the provider still returns its row.
        AppFlow.query(main, "");
        assertEquals(2, list.getAdapter().getItemCount());

        // Drops zeta's row, whose file is already deleted, and adds Coral, so the refreshed list
        // should read Alba, Beta, Coral.
        Media.rows.remove(0);
        song(main, 5, "Coral", "Sol de Lima", 60000);
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipeRefreshLayout);
        // SwipeRefreshLayout keeps its listener in the private mListener field; reading it by
        // reflection lets the test call onRefresh without a swipe gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        AppFlow.waitFor(() -> !swipe.isRefreshing() && list.getAdapter().getItemCount() == 3);
        assertEquals("Coral", title(list, 2));

        // A local favourite deleted on the favourites screen stays gone once the filter is cleared.
        AppFlow.open(main, R.id.btnFavoritos);
        RecyclerView favorites = main.findViewById(R.id.list_favorites);
        // The alb query leaves only Alba, the favourite marked earlier, at position 0.
        AppFlow.query(main, "alb");
        AppFlow.choose(AppFlow.menu(favorites, 0), R.id.delete);
        AppFlow.query(main, "");
        assertEquals(0, favorites.getAdapter().getItemCount());
    }
}
