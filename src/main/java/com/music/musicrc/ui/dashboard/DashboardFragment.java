/*
 * Builds the dashboard list from the chart data held in Config: for each video list and each track
 * list, a header followed by one EventItem row of at most 12 Events. Tapping an event shows an
 * interstitial and resolves its link with Mp3TecaGetItemLinkTask. A YouTube address is then opened
 * externally and playback paused; anything else goes to MainActivity.playMp3 with the tapped row.
 * Init uses the RecyclerView and context set in onCreateView, so it must run after it;
 * onActivityCreated calls it only when Utils.DASHBOARD_ACTIVO is set.
 */
package com.music.musicrc.ui.dashboard;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.music.musicrc.MainActivity;
import com.music.musicrc.R;
import com.music.musicrc.dashboard.adapters.DashboardAdapter;
import com.music.musicrc.dashboard.implementations.EventItem;
import com.music.musicrc.dashboard.implementations.HeaderItem;
import com.music.musicrc.dashboard.implementations.ListItem;
import com.music.musicrc.dashboard.implementations.OnItemListener;
import com.music.musicrc.dashboard.models.Event;
import com.music.musicrc.models.YoutubeMusicChartList;
import com.music.musicrc.models.YoutubeMusicChartThumbnail;
import com.music.musicrc.models.YoutubeMusicChartTrack;
import com.music.musicrc.models.YoutubeMusicChartVideo;
import com.music.musicrc.tasks.Mp3TecaGetItemLinkTask;
import com.music.musicrc.utils.Config;
import com.music.musicrc.utils.Utils;
import com.music.musicrc.utils.ads.AdMobIntersitial;

import java.util.ArrayList;
import java.util.List;

public class DashboardFragment extends Fragment implements OnItemListener {
    /**
     * Flat adapter list alternating header items and event-row items, rebuilt from scratch on
     * every Init call.
     */
    List<ListItem> mItems;
    private RecyclerView recyclerView;
    private DashboardAdapter dashAdapter;
    private Context mContext;

    private DashboardViewModel dashboardViewModel;

    /**
     * Created in onCreateView and used on every item click, so clicks must not arrive before the
     * view exists.
     */
    AdMobIntersitial adMobIntersitial;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        dashboardViewModel =
                ViewModelProviders.of(this).get(DashboardViewModel.class);
        View root = inflater.inflate(R.layout.fragment_dashboard, container, false);

        mContext = getContext();

        recyclerView = root.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        final TextView textView = root.findViewById(R.id.text_dashboard);
        // Bound to the view lifecycle, so the observer is dropped when the view is destroyed
        // rather than when the fragment is.
        dashboardViewModel.getText().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                textView.setText(s);
            }
        });

        // requireActivity throws if the fragment is not attached at this point.
        adMobIntersitial = new AdMobIntersitial(requireActivity());
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // When the flag is off, no adapter is ever set and the list stays empty.
        if (Utils.DASHBOARD_ACTIVO) {
            Init();
        }
    }

    public void Init() {
        try {
            mItems = new ArrayList<>();
            if (Config.youtubeMusicChart != null) {
                // TOP Videos
                if (Config.youtubeMusicChart.getVideos() != null && Config.youtubeMusicChart.getVideos().size() > 0) {
                    for (YoutubeMusicChartList<YoutubeMusicChartVideo> items : Config.youtubeMusicChart.getVideos()) {
                        // Header
                        HeaderItem header = new HeaderItem();
                        // Video rows are titled with their own list type.
                        header.setTitle(items.getListType());
                        mItems.add(header);

                        // Items
                        List<Event> events = new ArrayList<>();
                        // Caps each row at 12 entries: a list of 20 shows 12, a list of 5 shows
                        // all 5.
                        int viewCount = (items.getListViews().size() > 12 ? 12 : items.getListViews().size());
                        for (int i = 0; i < viewCount; i++) {
                            YoutubeMusicChartVideo item = items.getListViews().get(i);
                            Event event = new Event();
                            // Uses only the first thumbnail; a list with none throws, and the
                            // catch below then skips setting the adapter.
                            event.setImage(item.getThumbnails().get(0).getUrl());
                            // For videos the keyword is the video id, which the link task later
                            // receives as the event keyword.
                            event.setKeyWord(item.getId());
                            event.setTitle(item.getTitle());
                            event.setArtista(item.getArtistaName());
                            // The list type travels with the event so a click can pass it on to
                            // playMp3.
                            event.setListType(items.getListType());
                            events.add(event);
                        }
                        EventItem eventItem = new EventItem();
                        eventItem.setEvents(events);
                        mItems.add(eventItem);
                    }
                }

                // TOP Canciones
                if (Config.youtubeMusicChart.getTracks() != null && Config.youtubeMusicChart.getTracks().size() > 0) {
                    for (YoutubeMusicChartList<YoutubeMusicChartTrack> items : Config.youtubeMusicChart.getTracks()) {
                        // Header
                        HeaderItem header = new HeaderItem();
                        // Every track list gets the same fixed header, unlike video lists.
                        header.setTitle("TOP CANCIONES");
                        mItems.add(header);

                        // Items
                        List<Event> events = new ArrayList<>();
                        int viewCount = (items.getListViews().size() > 12 ? 12 : items.getListViews().size());
                        for (int i = 0; i < viewCount; i++) {
                            YoutubeMusicChartTrack item = items.getListViews().get(i);
                            Event event = new Event();
                            event.setImage(item.getThumbnails().get(0).getUrl());
                            // Track events store the encrypted video id as keyword and get no list
                            // type.
                            event.setKeyWord(item.getEncryptedVideoId());
                            event.setTitle(item.getName());
                            event.setArtista(item.getArtistName());
                            events.add(event);
                        }
                        EventItem eventItem = new EventItem();
                        eventItem.setEvents(events);
                        mItems.add(eventItem);
                    }
                }


            }
            // adapter
            dashAdapter = new DashboardAdapter(mContext, mItems, this);
            recyclerView.setAdapter(dashAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemEventClick(Event item, List<Event> items) {
        // The interstitial is requested before the lookup starts; its callback does nothing and
        // returns null.
        adMobIntersitial.showAds(() -> null);
        // The callback runs on the UI thread after the lookup and relies on the host activity
        // being MainActivity.
        Mp3TecaGetItemLinkTask task = new Mp3TecaGetItemLinkTask((Object response) -> {
            // Open YouTube links externally, otherwise play the mp3
            YoutubeMusicChartTrack track = (YoutubeMusicChartTrack) response;
            // Any address containing youtube.com opens in an external viewer; everything else is
            // treated as a playable mp3 source.
            if (track.getChartEntryMetadata().contains("youtube.com")) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(track.getChartEntryMetadata())));
                // Pauses only when MainActivity reports playback, then hides the loading indicator
                // since nothing will play in-app.
                if (((MainActivity) getActivity()).isPlaying) {
                    ((MainActivity) getActivity()).setPlayPause(false);
                }
                ((MainActivity) getActivity()).showLoadingIndicator(false);
            } else {
                ((MainActivity) getActivity()).playMp3(track, item.getListType(), items);
            }
        });
        // execute queues the task on AsyncTask's shared serial executor, so lookups from quick
        // repeated taps run one after another.
        task.execute(item);
    }
}
