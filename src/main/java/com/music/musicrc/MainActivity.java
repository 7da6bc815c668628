/*
 * The main screen wires five buttons to navigation destinations, sends the keyboard's search
 * action to whichever screen is shown, and drives PlayerService from the player bar. isPlaying is
 * the shared flag: setPlayPause and playMp3 set it together with the button label, and the
 * play/pause button toggles from it. playMp3 wraps one track as a one-item Event list and loads it
 * into PlayerService before asking it to play that list.
 */
package com.music.musicrc;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.music.musicrc.dashboard.models.Event;
import com.music.musicrc.models.YoutubeMusicChartTrack;
import com.music.musicrc.service.PlayerService;
import com.music.musicrc.ui.fragments.BaseFragment;
import com.music.musicrc.utils.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the navigation graph (dashboard first), the search box, the player bar and the row of
 * buttons that opens the top screens.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Read by the adapters and fragments before they pause playback for a YouTube link.
     */
    public boolean isPlaying = false;
    private NavController navController;
    private TextView txtPlayerTitle;
    private TextView txtPlayerList;
    private Button btnPlayPause;
    private ProgressBar loadingIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        txtPlayerTitle = findViewById(R.id.txtPlayerTitle);
        txtPlayerList = findViewById(R.id.txtPlayerList);
        btnPlayPause = findViewById(R.id.btnPlayPause);
        loadingIndicator = findViewById(R.id.loadingIndicator);
        // The cast requires nav_host_fragment in activity_main to be a NavHostFragment.
        // navController must be set before any listener below can fire.
        NavHostFragment navHost = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        navController = navHost.getNavController();

        openOnClick(R.id.btnInicio, R.id.navigation_dashboard);
        openOnClick(R.id.btnRadio, R.id.navigation_regions);
        openOnClick(R.id.btnMiMusica, R.id.navigation_downloads);
        openOnClick(R.id.btnBuscar, R.id.navigation_search);
        openOnClick(R.id.btnFavoritos, R.id.navigation_favorites);
        // Toggles from the current flag: with isPlaying false, a tap sends PLAY and the label
        // turns to pausa.
        btnPlayPause.setOnClickListener(v -> setPlayPause(!isPlaying));

        EditText txtSearch = findViewById(R.id.txtSearch);
        txtSearch.setOnEditorActionListener((v, actionId, event) -> {
            // Other editor actions return false, so the widget's default handling still runs for
            // them.
            if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                return false;
            }
            // The primary navigation fragment is the destination now on screen. Screens that are
            // not a BaseFragment drop the query, but the key press still counts as handled.
            Fragment shown = navHost.getChildFragmentManager().getPrimaryNavigationFragment();
            if (shown instanceof BaseFragment) {
                ((BaseFragment) shown).search(v.getText().toString());
            }
            return true;
        });
    }

    private void openOnClick(int buttonId, int destinationId) {
        findViewById(buttonId).setOnClickListener(v -> navController.navigate(destinationId));
    }

    /**
     * Sends PlayerService the PLAY or PAUSE action and keeps isPlaying and the button in step.
     */
    public void setPlayPause(boolean play) {
        PlayerService.Companion.setAction(this, play ? Constants.ACTION.Companion.getPLAY_ACTION()
                : Constants.ACTION.Companion.getPAUSE_ACTION(), 0);
        isPlaying = play;
        // The label names what the next tap will do: pausa while playing, play while paused.
        btnPlayPause.setText(play ? R.string.pausa : R.string.play);
    }

    public void showLoadingIndicator(boolean show) {
        loadingIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Plays the link the track carries as a one-song list named listName.
     */
    public void playMp3(YoutubeMusicChartTrack track, String listName, List<Event> items) {
        Event event = new Event();
        event.setTitle(track.getName());
        event.setArtista(track.getArtistName());
        // A null or empty thumbnail list leaves the event without an image; otherwise the first
        // thumbnail is used.
        if (track.getThumbnails() != null && !track.getThumbnails().isEmpty()) {
            event.setImage(track.getThumbnails().get(0).getUrl());
        }
        // The track's resolved link travels to the player in the event's listType.
        event.setListType(track.getChartEntryMetadata());
        ArrayList<Event> list = new ArrayList<>();
        list.add(event);
        // The list must be loaded before PLAY_LIST is sent, so the service has this song to play.
        PlayerService.Companion.loadDataList(list);
        PlayerService.Companion.setAction(this, Constants.ACTION.Companion.getPLAY_LIST(), 0);
        txtPlayerTitle.setText(track.getName());
        txtPlayerList.setText(listName);
        isPlaying = true;
        btnPlayPause.setText(R.string.pausa);
        // Hides the indicator once the song has been handed to the service.
        showLoadingIndicator(false);
    }
}
