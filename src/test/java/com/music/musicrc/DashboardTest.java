/*
 * Drives the dashboard screen and the chart loader under Robolectric. Rows of the dashboard
 * RecyclerView are found by adapter position, and single song tiles are reached as children of
 * group layouts inside a row. The first test taps tiles and checks the player labels and the
 * intents the activity fires. The second replaces Config.youtubeMusicChart with a 20-song list and
 * reruns the fragment's Init to check how tiles are grouped. The third runs LoadDashBoardTask with
 * a hand-built request and inspects the parsed chart.
 */
package com.music.musicrc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.music.musicrc.models.YoutubeMusicChart;
import com.music.musicrc.models.YoutubeMusicChartList;
import com.music.musicrc.models.YoutubeMusicChartThumbnail;
import com.music.musicrc.models.YoutubeMusicChartVideo;
import com.music.musicrc.service.PlayerService;
import com.music.musicrc.tasks.LoadDashBoardTask;
import com.music.musicrc.ui.dashboard.DashboardFragment;
import com.music.musicrc.utils.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Job 3 (dashboard) and job 16 (chart request).
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * The holder must already be laid out; otherwise findViewHolderForAdapterPosition returns null
     * and reading itemView throws NullPointerException.
     */
    private static View item(MainActivity main, int position) {
        RecyclerView list = main.findViewById(R.id.recyclerView);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Tile rows are ViewGroups whose children are groups of tiles; position 0 of a list is its
     * title TextView, so only tile rows may be cast here.
     */
    private static ViewGroup row(MainActivity main, int position) {
        return (ViewGroup) item(main, position);
    }

    /** Slot i of group g of a row of tiles. */
    private static View tile(ViewGroup row, int group, int slot) {
        return ((ViewGroup) row.getChildAt(group)).getChildAt(slot);
    }

    @Test
    public void tapPlaysTheSongAndYoutubeLinkOpensViewAndPauses() {
        MainActivity main = AppFlow.startApp();
        // Row 1 holds the Tops tiles: two groups with the last slot GONE means fewer than six
        // songs, and unused slots are hidden rather than removed.
        ViewGroup tops = row(main, 1);
        assertEquals(2, tops.getChildCount());
        assertEquals(View.GONE, tile(tops, 1, 2).getVisibility());

        tile(tops, 0, 0).performClick();
        // Playback starts asynchronously, so the test polls isPlaying before reading the player
        // labels.
        AppFlow.waitFor(() -> main.isPlaying);
        assertEquals("Cielo Andino", ((TextView) main.findViewById(R.id.txtPlayerTitle)).getText().toString());
        assertEquals("Tops", ((TextView) main.findViewById(R.id.txtPlayerList)).getText().toString());
        // The play list entry's listType carries the playable address, here the song's mp3 link.
        assertEquals("https://mp3teca.com/audio/cielo-andino.mp3", PlayerService.Companion.getPlayList().get(0).getListType());
        // Starting playback sends the service a PLAYLIST action, built by prefixing the package
        // name.
        Intent play = shadowOf(main).getNextStartedService();
        assertEquals(main.getPackageName() + ".action.PLAYLIST", play.getAction());

        // Noche de Luna is only on YouTube: its page redirects there.
        tile(tops, 1, 0).performClick();
        // Tapping this tile pauses the player, so isPlaying turns false; an ACTION_VIEW activity
        // with the watch link and a PAUSE service command follow.
        AppFlow.waitFor(() -> !main.isPlaying);
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.youtube.com/watch?v=noche-de-luna", view.getDataString());
        assertEquals(main.getPackageName() + ".action.PAUSE", shadowOf(main).getNextStartedService().getAction());
    }

    @Test
    public void listsShowAtMostTwelveTilesInGroupsOfThree() {
        MainActivity main = AppFlow.startApp();
        // Twenty videos, each with one thumbnail, are more than the twelve tiles a list may show.
        YoutubeMusicChartList<YoutubeMusicChartVideo> list = new YoutubeMusicChartList<>();
        list.setListType("Largas");
        list.setListViews(new ArrayList<>());
        for (int i = 0; i < 20; i++) {
            YoutubeMusicChartVideo video = new YoutubeMusicChartVideo();
            video.setTitle("Canción " + i);
            YoutubeMusicChartThumbnail thumbnail = new YoutubeMusicChartThumbnail();
            thumbnail.setUrl("https://mp3teca.com/img/c" + i + ".png");
            video.setThumbnails(Collections.singletonList(thumbnail));
            list.getListViews().add(video);
        }
        // Replacing the shared Config chart and calling Init again makes the fragment rebuild its
        // rows from this single list.
        Config.youtubeMusicChart = new YoutubeMusicChart();
        Config.youtubeMusicChart.getVideos().add(list);
        ((DashboardFragment) AppFlow.shown(main)).Init();
        AppFlow.waitFor(() -> true);

        // Position 0 is the list's title view and position 1 its tiles.
        assertEquals("Largas", ((TextView) item(main, 0)).getText().toString());
        ViewGroup tiles = row(main, 1);
        // The 20 songs are cut to 12 tiles, and 12 / 3 gives four groups.
        assertEquals(4, tiles.getChildCount());
        // Bound again, the row keeps its four groups.
        ((RecyclerView) main.findViewById(R.id.recyclerView)).getAdapter().notifyDataSetChanged();
        AppFlow.waitFor(() -> true);
        assertEquals(4, row(main, 1).getChildCount());
        // All 12 slots hold a song, so none of them is hidden.
        for (int group = 0; group < 4; group++) {
            for (int slot = 0; slot < 3; slot++) {
                assertEquals(View.VISIBLE, tile(tiles, group, slot).getVisibility());
            }
        }
    }

    @Test
    public void chartRequestIsParsedIntoTracksAndVideos() {
        // A hand-built request carrying the chart browse address, the POST method and a JSON
        // content type; its other flags all return false.
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse("https://music.youtube.com/youtubei/v1/browse?alt=json");
            }

            public boolean isForMainFrame() {
                return false;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "POST";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.singletonMap("Content-Type", "application/json");
            }
        };
        // The callback may run on another thread, so the result goes into an AtomicReference that
        // waitFor polls until it is set.
        AtomicReference<YoutubeMusicChart> chart = new AtomicReference<>();
        new LoadDashBoardTask(RuntimeEnvironment.getApplication(), request, response -> chart.set((YoutubeMusicChart) response)).execute();
        AppFlow.waitFor(() -> chart.get() != null);

        // tracks holds the song lists and videos the video lists; index 0 of each is the top
        // chart.
        YoutubeMusicChartList<com.music.musicrc.models.YoutubeMusicChartTrack> songs = chart.get().getTracks().get(0);
        assertEquals("TOP SONGS", songs.getListType());
        assertEquals("Cielo Andino", songs.getListViews().get(0).getName());
        assertEquals("Los Andes", songs.getListViews().get(0).getArtistName());
        // encryptedVideoId keeps the bare video id, not a full link.
        assertEquals("cielo-andino", songs.getListViews().get(0).getEncryptedVideoId());
        List<YoutubeMusicChartList<YoutubeMusicChartVideo>> videos = chart.get().getVideos();
        assertEquals("TOP VIDEOS", videos.get(0).getListType());
        assertEquals("RECOMENDADAS VIDEOS", videos.get(1).getListType());
        assertEquals("https://mp3teca.com/img/cielo-andino.png", videos.get(0).getListViews().get(0).getThumbnails().get(0).getUrl());
        assertFalse(songs.getListViews().isEmpty());
        assertTrue(videos.get(1).getListViews().size() < songs.getListViews().size());
    }
}
