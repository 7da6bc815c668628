/*
 * Shows a list of Event items in a RecyclerView, with text search, a popup per row to play,
 * download or delete, and a heart button that removes a song from the favorites stored as JSON in
 * the activity's preferences. setDatas keeps the caller's list as the shown list and a copy as the
 * full list that search filters from. Each bind draws the row, marks the row at currentIndex with
 * the equalizer gif, and either loads the stored image or looks up its link in the background by
 * keyword. Play and download first resolve a link in the background; a YouTube link opens outside
 * the app, and any other link goes to MainActivity's player or to the download manager, so the
 * activity passed in must be a MainActivity.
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
import com.music.musicrc.tasks.Mp3TecaGetImageLinkTask;
import com.music.musicrc.tasks.Mp3TecaGetItemLinkTask;
import com.music.musicrc.tasks.OnTaskListener;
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

public class PlayListFavoriteAdapter extends RecyclerView.Adapter<PlayListFavoriteAdapter.ViewHolder> {
    /**
     * Rows as shown. After setDatas this is the caller's own list object, so search and delete
     * change that list too.
     */
    ArrayList<Event> dataSet = new ArrayList<>();
    /**
     * Position of the last bound row, used to choose the entry animation; -1 makes the first bind
     * count as moving down.
     */
    private int lastPosition = -1;
    final int radius = 5;
    final int margin = 0;
    /**
     * Row that shows the equalizer gif; -1 marks none, since positions start at 0.
     */
    int currentIndex = -1;
    /**
     * One shared Picasso transformation rounds every thumbnail with radius 5 and no margin.
     */
    final Transformation transformation = new RoundedCornersTransformation(radius, margin);

    Context mContext;
    Activity activity;
    OnUtilListener onUtilListener;
    /**
     * The activity's private preferences, read and written under the key "FAVORITES".
     */
    SharedPreferences sp;
    /**
     * Favorites decoded from preferences; reloaded before each removal so the write starts from
     * what is stored.
     */
    ArrayList<Event> favorites = new ArrayList<>();
    /**
     * Full unfiltered list: search rebuilds dataSet from it, and delete removes from both lists.
     */
    private ArrayList<Event> copyList = new ArrayList<>();
    private AdMobIntersitial adMobIntersitial;

    /**
     * Holds one row's views and the adapter position it was last bound to; the popup actions and
     * the image callback read that stored position.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_player_song_title;
        TextView tv_channel_title;
        TextView tv_song_length;
        ImageView iv_song_thumb;
        ImageButton btnFavorite;
        Button btnLoadMore;

        public View convertView;
        ImageView ivMenuButton;
        public GifImageView equalizerGif;

        /**
         * Set at the end of onBindViewHolder; the menu actions index dataSet with it, so it is
         * only correct after the row has been rebound following any list change.
         */
        int position;

        public ViewHolder(View itemView) {
            super(itemView);
            convertView = itemView;
            tv_player_song_title = itemView.findViewById(R.id.tv_player_song_title);
            tv_channel_title = itemView.findViewById(R.id.tv_channel_title);
            tv_song_length = itemView.findViewById(R.id.tv_song_length);
            iv_song_thumb = itemView.findViewById(R.id.iv_song_thumb);
            ivMenuButton = itemView.findViewById(R.id.iv_popup_button);
            equalizerGif = itemView.findViewById(R.id.equalizer_gif);
            btnLoadMore = itemView.findViewById(R.id.btnLoadMore);
            // Both listeners are shared adapter fields; the favorite one finds its row through the
            // view tag set in onBindViewHolder.
            btnLoadMore.setOnClickListener(onLoadMoreClickListenner);
            btnFavorite = itemView.findViewById(R.id.btnFavorite);
            btnFavorite.setOnClickListener(onFavoriteClickListenner);
            ivMenuButton.setOnClickListener(this);
        }

        /**
         * Builds the row's popup and hides entries by state: index 0 while the equalizer shows on
         * this row, index 2 for items that are not local, and index 1 when downloads are off, the
         * item is local, or it is a station.
         */
        private void addMenu(View view) {
            PopupMenu popup =
                    new PopupMenu(view.getContext(), ivMenuButton);
            popup.inflate(R.menu.default_playlist_menu);
            if (equalizerGif.getVisibility() == View.VISIBLE)
                popup.getMenu().getItem(0).setVisible(false);

            if (!dataSet.get(position).isLocal()) {
                popup.getMenu().getItem(2).setVisible(false);
            }

            if (!Utils.ACTIVAR_DESCARGA || dataSet.get(position).isLocal()) {
                popup.getMenu().getItem(1).setVisible(false);
            }

            if (!Utils.ACTIVAR_DESCARGA) {
                popup.getMenu().getItem(1).setVisible(false);
            }

            // si el item es estacion  no se habilita el download
            if (dataSet.get(position).isStation())
                popup.getMenu().getItem(1).setVisible(false);

            // Play and download show an interstitial first; every action works on the position
            // stored at bind time.
            popup.setOnMenuItemClickListener(item -> {
                switch (item.getItemId()) {
                    case R.id.to_play:
                        PlayListFavoriteAdapter.this.adMobIntersitial.showAds(() -> null);
                        // Skips the default -1 of a holder that was never bound.
                        if (position > -1) {
                            ((MainActivity) activity).showLoadingIndicator(true);
                            // The row's song is taken now: the list may change before the link
                            // comes.
                            Event chosen = dataSet.get(position);
                            // Resolves the link in the background; the result is cast to
                            // YoutubeMusicChartTrack, whose chart entry metadata carries the link.
                            new Mp3TecaGetItemLinkTask(new OnTaskListener() {
                                @Override
                                public void onTaskCompleted(Object result) {
                                    YoutubeMusicChartTrack track = (YoutubeMusicChartTrack) result;

                                    // Links containing "youtube.com" open in an external viewer,
                                    // in-app playback is paused if running, and the loading
                                    // indicator is cleared here; other links go to playMp3 with
                                    // the chosen item's list type and the whole shown list.
                                    if (track.getChartEntryMetadata().contains("youtube.com")) {
                                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(track.getChartEntryMetadata())));
                                        if (((MainActivity) activity).isPlaying) {
                                            ((MainActivity) activity).setPlayPause(false);
                                        }
                                        ((MainActivity) activity).showLoadingIndicator(false);
                                    } else {
                                        ((MainActivity) activity).playMp3(track, chosen.getListType(), dataSet);
                                    }

                                }
                            }).execute(dataSet.get(position));
                        }
                        return true;
                    case R.id.download:
                        PlayListFavoriteAdapter.this.adMobIntersitial.showAds(() -> null);
                        ((MainActivity) activity).showLoadingIndicator(true);
                        // Captured before the task starts so the callback writes the link into
                        // this item even if the list changes meanwhile.
                        Event toDownload = dataSet.get(position);
                        new Mp3TecaGetItemLinkTask(new OnTaskListener() {
                            @Override
                            public void onTaskCompleted(Object result) {
                                YoutubeMusicChartTrack track = (YoutubeMusicChartTrack) result;

                                ((MainActivity) activity).showLoadingIndicator(false);
                                if (track.getChartEntryMetadata().contains("youtube.com")) {
                                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(track.getChartEntryMetadata())));
                                    if (((MainActivity) activity).isPlaying) {
                                        ((MainActivity) activity).setPlayPause(false);
                                    }
                                } else {
                                    // The resolved link is stored as the item's keyword, which
                                    // download then hands to the download manager.
                                    toDownload.setKeyWord(track.getChartEntryMetadata());
                                    download(toDownload);
                                }
                            }
                        }).execute(dataSet.get(position));
                        return true;
                    case R.id.delete:
                        try {
                            // getListType is used as the file path; the entry leaves the lists
                            // only when the file is actually deleted.
                            File file = new File(dataSet.get(position).getListType());
                            if (file.delete()) {
                                Toast.makeText(mContext, "Archivo eliminado", Toast.LENGTH_SHORT).show();
                                // dataSet.remove(int) returns the removed Event, which is then
                                // removed from copyList by equality, so a later search cannot
                                // bring it back.
                                copyList.remove(dataSet.remove(position));
                                notifyDataSetChanged();
                            } else {
                                Toast.makeText(mContext, "No fue posible eliminar el archivo", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Log.e("DELETE FILE", e.getMessage());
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
            // Only the menu button registers this listener, so only its id opens the popup; a
            // click whose id is the row's own is ignored.
            int clickedId = v.getId();
            if (clickedId != itemView.getId()) {
                if (clickedId == ivMenuButton.getId()) {
                    addMenu(itemView);
                }
            }
        }
    }

    private View.OnClickListener onLoadMoreClickListenner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Hides the pressed button before asking the listener to load more, so it cannot be
            // pressed again.
            v.setVisibility(View.GONE);
            onUtilListener.onLoadMore();
        }
    };

    private View.OnClickListener onFavoriteClickListenner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Position comes from the tag set in onBindViewHolder; -1 skips the removal, but
            // onLoadMore still runs.
            int pos = (int) v.getTag();
            if (pos > -1){
                ImageButton ib = (ImageButton) v;
                Event fav = dataSet.get(pos);

                Gson gson = new Gson();

                SharedPreferences.Editor prefsEditor = sp.edit();
                // Reloads the stored list, removes only the first entry whose title equals this
                // row's title, and writes the whole list back as JSON; titles act as identity, so
                // two songs with the same title count as one favorite.
                fillFavorites();
                for (int i = 0; i < favorites.size(); i++) {
                    if (favorites.get(i).getTitle().equals(fav.getTitle())){
                        favorites.remove(favorites.get(i));
                        break;
                    }
                }
                prefsEditor.putString("FAVORITES", gson.toJson(favorites));
                prefsEditor.apply();
           }

            // Runs in both cases, after the preferences edit has been applied.
            onUtilListener.onLoadMore();
        }
    };

    public PlayListFavoriteAdapter(Context mContext, Activity activity, OnUtilListener onUtilListener) {
        this.mContext = mContext;
        this.activity = activity;
        this.onUtilListener = onUtilListener;
        // Favorites are read at construction so the first binds can mark hearts.
        sp = activity.getPreferences(Context.MODE_PRIVATE);
        fillFavorites();
        adMobIntersitial = new AdMobIntersitial(activity);
    }

    private void fillFavorites(){
        // The "[]" default decodes to an empty list when nothing has been stored yet.
        String string = sp.getString("FAVORITES", "[]");
        favorites = new Gson().fromJson(string, new TypeToken<ArrayList<Event>>(){}.getType());
    }

    /**
     * Linear match by exact title; a null or empty list, or any exception while comparing, gives
     * false.
     */
    private boolean isFavorite(String title){

        try {
            if (favorites != null && favorites.size() > 0) {
                for (int i = 0; i < favorites.size(); i++) {
                    if (favorites.get(i).getTitle().equals(title)) {
                        return true;
                    }
                }
            }

        } catch (Exception e){
            e.printStackTrace();
        }

        return false;
    }


    /**
     * Case-insensitive substring match on titles against the full list, e.g. "rock" keeps "Classic
     * Rock Live" and drops "Jazz Night"; empty text restores every item. Always redraws the whole
     * list.
     */
    public void search(String text) {
        dataSet.clear();

        if (text.isEmpty()){
            dataSet.addAll(copyList);
        }else{
            for (Event item: copyList) {
                if(item.getTitle().toLowerCase().contains(text.toLowerCase())) {
                    dataSet.add(item);
                }
            }
        }

        notifyDataSetChanged();
    }

    final void download(Event item){
        try {
            // The file name is the title with spaces turned into underscores, e.g. "My Song"
            // becomes "My_Song"; the keyword carries the link set earlier. Any exception is
            // printed and the download is skipped.
            DownloadURLManager.getInstance(activity).downloadMusic(item, item.getTitle().replace(" ", "_"), item.getKeyWord());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public PlayListFavoriteAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the custom layout
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.play_list_item, parent, false);
        return new PlayListFavoriteAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PlayListFavoriteAdapter.ViewHolder holder, int position) {
        Event mp3 = dataSet.get(position);
        // A row below the last bound one slides up from the bottom, others down from the top; e.g.
        // binding 5 after 4 uses up_from_bottom, binding 3 after 4 uses down_from_top.
        Animation animation = AnimationUtils.loadAnimation(mContext, (position > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
        holder.convertView.startAnimation(animation);
        lastPosition = position;

        holder.tv_player_song_title.setText(mp3.getTitle());
        holder.tv_channel_title.setText(mp3.getArtista());
        // The list type text fills the length slot.
        holder.tv_song_length.setText(mp3.getListType());

        // Both branches are needed because holders are recycled and may still show the gif from an
        // earlier row.
        if (currentIndex == position) {
            holder.equalizerGif.setVisibility(View.VISIBLE);
        } else {
            holder.equalizerGif.setVisibility(View.GONE);
        }

        if (isFavorite(mp3.getTitle())){
            holder.btnFavorite.setImageResource(R.drawable.ic_favorite_btn_true);
        }


        // The load-more button is hidden on every bind.
        holder.btnLoadMore.setVisibility(View.GONE);

        // Tags store the bound position so the shared click listeners can find the row.
        holder.iv_song_thumb.setTag(position);
        holder.btnFavorite.setTag(position);

        if (mp3.getImage() != null) {
            Picasso.with(mContext).load(mp3.getImage()).fit().centerCrop().transform(transformation).into(holder.iv_song_thumb);
        } else {
            // With no stored image, a link is looked up by keyword in the background.
            new Mp3TecaGetImageLinkTask(new OnTaskListener() {
                @Override
                public void onTaskCompleted(Object result) {

                    // The link is stored on the item bound at that time even when it is null; a
                    // non-null link lets later binds load straight through Picasso without this
                    // lookup. It is drawn only while the holder still shows that item.
                    String imageLink = (String) result;
                    mp3.setImage(imageLink);

                    // holder.position is updated by later binds, so comparing it with the item's
                    // current index skips drawing into a holder recycled for another row.
                    if (result != null && holder.position == dataSet.indexOf(mp3)) {
                        Picasso.with(mContext).load(imageLink).fit().centerCrop().transform(transformation).into(holder.iv_song_thumb);
                    }
                }
            }).execute(mp3.getKeyWord());
        }

        // Stored last, after the image lookup starts; the lookup's callback compares against this
        // field later, so a rebind to another row in between makes that check fail.
        holder.position = position;
    }

    @Override
    public int getItemCount() {
        // Guards a null list, which setDatas could store.
        if (dataSet == null) {
            return 0;
        }
        return dataSet.size();
    }

    /**
     * Refreshes the full copy and keeps the caller's list itself as dataSet; it does not notify,
     * so the caller must trigger a redraw.
     */
    public void setDatas(ArrayList<Event> dataSet) {
        copyList.clear();
        copyList.addAll(dataSet);
        this.dataSet = dataSet;
    }

    /**
     * Moves the equalizer to the row at index and redraws all rows so the previous row loses it;
     * -1 clears it everywhere.
     */
    public void setIndex(int index) {
        this.currentIndex = index;
        notifyDataSetChanged();
    }
}
