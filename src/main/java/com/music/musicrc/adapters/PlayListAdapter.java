/*
 * Backs a RecyclerView list of Event songs, drawing each row with title, artist, listType text, a
 * thumbnail, a now-playing marker, a favorite toggle and a popup to play, download or delete.
 * setDatas keeps the given list as the shown dataSet and a copy in copyList, and search rebuilds
 * dataSet from that copy. Favorites live as a JSON array of events under the FAVORITES key in the
 * activity's private preferences and are read back before each toggle. Playback goes through
 * PlayerService calls, download links through Mp3TecaGetItemLinkTask and missing thumbnails
 * through Mp3TecaGetImageLinkTask, whose callbacks act on the list and holder state of when they
 * were started.
 */
package com.music.musicrc.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.music.musicrc.MainActivity;
import com.music.musicrc.R;
import com.music.musicrc.dashboard.models.Event;
import com.music.musicrc.models.YoutubeMusicChartTrack;
import com.music.musicrc.service.PlayerService;
import com.music.musicrc.tasks.Mp3TecaGetImageLinkTask;
import com.music.musicrc.tasks.Mp3TecaGetItemLinkTask;
import com.music.musicrc.utils.DownloadURLManager;
import com.music.musicrc.utils.OnUtilListener;
import com.music.musicrc.utils.RoundedCornersTransformation;
import com.music.musicrc.utils.Utils;
import com.music.musicrc.utils.ads.AdMobIntersitial;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.io.File;
import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

public class PlayListAdapter extends RecyclerView.Adapter<PlayListAdapter.ViewHolder> {

    /**
     * Corner radius and margin passed to the rounded-corner transformation that every Picasso load
     * in this adapter uses.
     */
    final int radius = 5;
    final int margin = 0;
    private Activity activity;
    /**
     * Row that shows the equalizer marker; -1 marks no row, since no position equals it.
     */
    int currentIndex = -1;
    OnUtilListener onUtilListener;
    Context mContext;
    /**
     * After setDatas this is the caller's own list, so search and delete change that list and
     * getDatas returns it.
     */
    private ArrayList<Event> dataSet = new ArrayList<>();
    /**
     * Last bound position, compared in onBindViewHolder to choose the slide direction.
     */
    private int lastPosition = -1;
    final Transformation transformation = new RoundedCornersTransformation(radius, margin);
    SharedPreferences sp;
    /**
     * Cache of the stored favorites, read by isFavorite during binding.
     */
    ArrayList<Event> favorites = new ArrayList<>();
    /**
     * Full unfiltered list that search filters from; delete removes from it too, so a removed song
     * stays gone after the filter changes.
     */
    private ArrayList<Event> copyList = new ArrayList<>();
    private AdMobIntersitial adMobIntersitial;

    public PlayListAdapter(Context context, Activity activity, OnUtilListener onUtilListener) {
        this.mContext = context;
        this.activity = activity;
        this.onUtilListener = onUtilListener;
        // getPreferences gives a file private to this activity, so favorites saved here are read
        // only through that activity.
        sp = activity.getPreferences(Context.MODE_PRIVATE);
        fillFavorites();
        adMobIntersitial = new AdMobIntersitial(activity);
    }

    /**
     * Rebuilds dataSet from copyList with a case-insensitive substring match on the title, e.g.
     * "rock" keeps "Rock Anthem" and drops "Jazz Night". Empty text restores every song.
     * lastPosition is reset so the rebuilt rows slide up from the bottom.
     */
    public void search(String text) {
        dataSet.clear();
        lastPosition = -1;
        if (text.isEmpty()) {
            dataSet.addAll(copyList);
        } else {
            for (Event event : copyList) {
                if (event.getTitle().toLowerCase().contains(text.toLowerCase())) {
                    dataSet.add(event);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Hides the pressed button before asking the listener for more rows, so it can't be pressed
     * twice; the next bind of the last row shows it again.
     */
    private View.OnClickListener onLoadMoreClickListenner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.setVisibility(View.GONE);
            onUtilListener.onLoadMore();
        }
    };

    /**
     * Replaces the cached favorites with what is stored; "[]" is the default when nothing has been
     * saved, giving an empty list.
     */
    private void fillFavorites() {
        String json = sp.getString("FAVORITES", "[]");
        Gson gson = new Gson();
        favorites = gson.fromJson(json, new TypeToken<ArrayList<Event>>() {
        }.getType());
    }

    /**
     * Matches by title only, so two songs with the same title share one favorite state. A null or
     * empty cache gives false, and any exception is printed and also gives false.
     */
    private boolean isFavorite(String title) {
        boolean result = false;
        try {
            if (favorites != null && favorites.size() > 0) {
                for (int i = 0; i < favorites.size(); i++) {
                    if (favorites.get(i).getTitle().equals(title)) {
                        result = true;
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Builds the file name from the title with spaces replaced by underscores, e.g. "My Song"
     * becomes "My_Song", and passes the event's keyword as the source. Failures are printed, not
     * rethrown.
     */
    private void download(Event event) {
        try {
            DownloadURLManager.getInstance(activity).downloadMusic(event, event.getTitle().replace(" ", "_"), event.getKeyWord());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View convertView;
        TextView tv_player_song_title;
        TextView tv_channel_title;
        TextView tv_song_length;
        ImageView iv_song_thumb;
        ImageView ivMenuButton;
        GifImageView equalizerGif;
        Button btnLoadMore;
        ImageButton btnFavorite;
        /**
         * Adapter position this holder was last bound to; the menu and the thumbnail callback read
         * it to find their song.
         */
        int position;
        /**
         * True while a thumbnail search started by this holder is running.
         */
        boolean buscandoImagen = false;

        public ViewHolder(View itemView) {
            super(itemView);
            this.convertView = itemView;
            tv_player_song_title = itemView.findViewById(R.id.tv_player_song_title);
            tv_channel_title = itemView.findViewById(R.id.tv_channel_title);
            tv_song_length = itemView.findViewById(R.id.tv_song_length);
            iv_song_thumb = itemView.findViewById(R.id.iv_song_thumb);
            ivMenuButton = itemView.findViewById(R.id.iv_popup_button);
            equalizerGif = itemView.findViewById(R.id.equalizer_gif);
            btnLoadMore = itemView.findViewById(R.id.btnLoadMore);
            btnLoadMore.setOnClickListener(onLoadMoreClickListenner);
            btnFavorite = itemView.findViewById(R.id.btnFavorite);
            btnFavorite.setOnClickListener(onFavoriteClickListenner);
            ivMenuButton.setOnClickListener(this);
        }

        /**
         * Menu items are hidden by index: the first on the row showing the equalizer, the third
         * unless the song is local, and the second for stations, for local songs or when
         * Utils.ACTIVAR_DESCARGA is off.
         */
        private void addMenu(View view) {
            PopupMenu popup = new PopupMenu(view.getContext(), ivMenuButton);
            popup.inflate(R.menu.default_playlist_menu);
            if (equalizerGif.getVisibility() == View.VISIBLE)
                popup.getMenu().getItem(0).setVisible(false);

            if (!dataSet.get(position).isLocal()) {
                popup.getMenu().getItem(2).setVisible(false);
            }

            if (dataSet.get(position).isStation()) {
                popup.getMenu().getItem(1).setVisible(false);
            }

            if (!Utils.ACTIVAR_DESCARGA || dataSet.get(position).isLocal()) {
                popup.getMenu().getItem(1).setVisible(false);
            }

            popup.setOnMenuItemClickListener(item -> {
                switch (item.getItemId()) {
                    case R.id.to_play:
                        // Playback is paused first, and the list and start position are sent only
                        // in the callback given to showAds.
                        PlayerService.Companion.setAction(activity, mContext.getPackageName() + ".action.PAUSE",0);
                        adMobIntersitial.showAds(() -> {
                            // The whole shown list goes to the player, so after a search position
                            // indexes the filtered songs, matching the row that was tapped.
                            PlayerService.Companion.loadDataList(dataSet);
                            PlayerService.Companion.setAction(activity, mContext.getPackageName() + ".action.PLAYLIST", position);
                            return null;
                        });

                        return true;
                    case R.id.download:
                        // The ad callback does nothing here; the link lookup below starts at once.
                        adMobIntersitial.showAds(() -> null);
                        ((MainActivity) activity).showLoadingIndicator(true);
                        // The row's song is taken now: the list may change before the link comes.
                        Event chosen = dataSet.get(position);
                        Mp3TecaGetItemLinkTask mp3TecaGetItemLink = new Mp3TecaGetItemLinkTask(obj -> {
                            YoutubeMusicChartTrack chartPosition = (YoutubeMusicChartTrack) obj;
                            ((MainActivity) activity).showLoadingIndicator(false);
                            // A YouTube link is opened with ACTION_VIEW, pausing the app's own
                            // playback if it is running; any other link becomes the song's keyword
                            // and is downloaded.
                            if (chartPosition.getChartEntryMetadata().contains("youtube.com")) {
                                //Enviamos a youtube
                                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(chartPosition.getChartEntryMetadata())));
                                if (((MainActivity) activity).isPlaying) {
                                    ((MainActivity) activity).setPlayPause(false);
                                }

                            } else {
                                //Si tiene link mp3 teca
                                chosen.setKeyWord(chartPosition.getChartEntryMetadata());
                                download(chosen);
                            }
                        });
                        mp3TecaGetItemLink.execute(dataSet.get(position));
                        return true;

                    case R.id.delete:
                        try {
                            // listType is used as the local file path; the same text is shown in
                            // the length field.
                            new File(dataSet.get(position).getListType()).delete();
                            Toast.makeText(mContext, "Archivo eliminado", Toast.LENGTH_SHORT).show();
                            // The event removed from dataSet is then removed from copyList by
                            // equality, which drops its first equal entry there.
                            copyList.remove(dataSet.remove(position));
                            notifyDataSetChanged();
                        } catch (Exception ex) {
                            Log.e("DELETE FILE", ex.getMessage());
                        }

                        return true;

                    default:
                        return false;
                }
            });
            popup.show();
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Only the menu button has this holder as its listener, so the row branch does
            // nothing.
            if (id == itemView.getId()) {
            } else if (id == ivMenuButton.getId()) {
                addMenu(itemView);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.play_list_item, parent, false);
        // Return a new holder instance
        return new ViewHolder(view);
    }

    private View.OnClickListener onFavoriteClickListenner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the position set in onBindViewHolder, so it names the row the button was
            // last bound to.
            int indice = (int) v.getTag();
            if (indice > -1) {
                ImageButton view = (ImageButton) v;
                Event event = dataSet.get(indice);
                Gson gson = new Gson();
                SharedPreferences.Editor editor = sp.edit();
                boolean deleted = false;
                // Reloads from preferences so the toggle works on the stored list rather than a
                // stale cache.
                fillFavorites();

                for (int i = 0; i < favorites.size(); i++) {
                    if (favorites.get(i).getTitle().equals(event.getTitle())) {
                        // A title match means the song was a favorite: it is removed and the
                        // outline icon shown; with no match the song is added and the filled icon
                        // shown.
                        deleted = favorites.remove(favorites.get(i));
                        break;
                    }
                }
                if (!deleted) {
                    favorites.add(event);
                    view.setImageResource(R.drawable.ic_favorite_btn_true);
                } else {
                    view.setImageResource(R.drawable.ic_favorite_btn);
                }
                String json = gson.toJson(favorites);
                editor.putString("FAVORITES", json);
                editor.apply();
            }
            // Refreshes the cache from what was just written so later binds see the new state.
            fillFavorites();
        }
    };

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Event event = dataSet.get(position);
        // Rows bound past the last bound position slide up from the bottom and earlier ones slide
        // down, e.g. binding 5 after 4 uses up_from_bottom and binding 3 after 4 uses
        // down_from_top.
        Animation animation = AnimationUtils.loadAnimation(mContext,
                (position > lastPosition) ? R.anim.up_from_bottom
                        : R.anim.down_from_top);
        holder.convertView.startAnimation(animation);
        lastPosition = position;

        holder.tv_player_song_title.setText(event.getTitle());
        holder.tv_channel_title.setText(event.getArtista());
        holder.tv_song_length.setText(event.getListType());

        if (currentIndex == position) {
            holder.equalizerGif.setVisibility(View.VISIBLE);

        } else {
            holder.equalizerGif.setVisibility(View.GONE);
        }

        if (!isFavorite(event.getTitle())) {
            holder.btnFavorite.setImageResource(R.drawable.ic_favorite_btn);
        } else {
            holder.btnFavorite.setImageResource(R.drawable.ic_favorite_btn_true);
        }

        // Load More appears only on the last row and only when a listener was given.
        if (position == getItemCount() - 1 && this.onUtilListener != null) {
            holder.btnLoadMore.setVisibility(View.VISIBLE);
        } else {
            holder.btnLoadMore.setVisibility(View.GONE);
        }

        holder.iv_song_thumb.setTag(position);
        holder.btnFavorite.setTag(position);

        if (event.isLocal()) {

            if (event.getArt() != null) {
                holder.iv_song_thumb.setImageBitmap(event.getArt());
            } else {
                holder.iv_song_thumb.setImageDrawable(
                        mContext.getDrawable(R.drawable.default_image));
            }

        } else {

            // An empty link loads nothing and leaves the image view as it is.
            if (event.getImage() != null) {
                if (!event.getImage().isEmpty()) {
                    Picasso.with(mContext)
                            .load(event.getImage())
                            .fit()
                            .centerCrop()
                            .transform(transformation)
                            .into(holder.iv_song_thumb);
                }
            } else {
                //Leemos el radio
                if (event.isStation()) {
                    // Stations reach this branch with a null image link.
                    Picasso.with(mContext)
                            .load(event.getImage())
                            .fit()
                            .centerCrop()
                            .transform(transformation)
                            .into(holder.iv_song_thumb);
                } else if (!holder.buscandoImagen) {
                    // The flag is reset when the search ends, so a holder runs one image search at
                    // a time.
                    holder.buscandoImagen = true;
                    Mp3TecaGetImageLinkTask imageTask = new Mp3TecaGetImageLinkTask(obj -> {
                        //Colocamos la imagen en el evento para no buscar más
                        holder.buscandoImagen = false;
                        // The link is stored on the event bound at that time, so later binds take
                        // the Picasso branch instead of searching again. It is drawn only while the
                        // holder still shows that event.
                        final String image = (String) obj;
                        // A null result is stored as well, so the next bind of this event starts
                        // another search.
                        event.setImage(image);
                        // Matching the holder's current position with the event's index in dataSet
                        // keeps a reused holder from showing another song's image.
                        if (obj != null && holder.position == dataSet.indexOf(event)) {
                            Picasso.with(mContext)
                                    .load(image)
                                    .fit()
                                    .centerCrop()
                                    .transform(transformation)
                                    .into(holder.iv_song_thumb);
                        }
                    });
                    imageTask.execute(event.getKeyWord());
                }
            }
        }

        // Set last, after any search has been started; the menu and the thumbnail callback read
        // this value.
        holder.position = position;
    }

    // Return the size arraylist
    @Override
    public int getItemCount() {
        // Returns 0 when dataSet is null.
        return dataSet == null ? 0 : dataSet.size();
    }

    /**
     * The copy feeds search; dataSet becomes the given list itself. No change is signalled here,
     * so the caller must notify the adapter.
     */
    public void setDatas(ArrayList<Event> events) {
        copyList.clear();
        copyList.addAll(events);
        this.dataSet = events;
    }

    public ArrayList<Event> getDatas() {
        return this.dataSet;
    }

    /**
     * Redraws every row so the previous marker is cleared and the new one shown; -1 clears it.
     */
    public void setIndex(int index) {
        this.currentIndex = index;
        notifyDataSetChanged();
    }

    public int getIndex() {
        return this.currentIndex;
    }
}
