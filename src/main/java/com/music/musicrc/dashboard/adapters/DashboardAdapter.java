/*
 * Displays a flat list of dashboard rows, where each row is either a header showing a title or an
 * event row showing tiles of up to three events. getItemViewType reads each item's getType.
 * onCreateViewHolder uses that type to choose the layout. onBindViewHolder casts both the item and
 * the holder by the same type, so an item's type must match the class it actually is. For event
 * rows, the events are split into groups of three, and each group is inflated as a horizontal
 * strip and added to the row. A tapped tile reports the event and its row's full event list to the
 * OnItemListener.
 */
package com.music.musicrc.dashboard.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.music.musicrc.R;
import com.music.musicrc.dashboard.implementations.EventItem;
import com.music.musicrc.dashboard.implementations.HeaderItem;
import com.music.musicrc.dashboard.implementations.ListItem;
import com.music.musicrc.dashboard.implementations.OnItemListener;
import com.music.musicrc.dashboard.models.Event;
import com.music.musicrc.utils.RoundedCornersTransformation;
import com.music.musicrc.utils.Utils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;

public class DashboardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    OnItemListener itemListener;
    final int radius = 5;
    final int margin = 0;
    /**
     * Built once and shared by every image load in the adapter, giving rounded corners of radius 5
     * with no margin.
     */
    final Transformation transformation = new RoundedCornersTransformation(radius, margin);

    /**
     * The constructor replaces this empty list with the caller's list, which is held by reference,
     * so the caller's later changes show up after a notify call.
     */
    List<ListItem> itemsList = new ArrayList<>();
    private Context mContext;

    public DashboardAdapter(Context context, List<ListItem> itemsList, OnItemListener itemListener){
        this.mContext = context;
        this.itemsList = itemsList;
        this.itemListener = itemListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        switch (viewType) {
            case ListItem.TYPE_HEADER: {
                view = inflater.inflate(R.layout.view_list_item_header, parent, false);
                holder = new HeaderViewHolder(view);
                break;
            }
            // Any type other than TYPE_HEADER, including an unknown one, gets an event holder
            // here, but binding an unknown type then throws in onBindViewHolder.
            case ListItem.TYPE_EVENT:
            default: {
                view = inflater.inflate(R.layout.view_list_item_event, parent, false);
                holder = new EventViewHolder(view);
                break;
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case ListItem.TYPE_HEADER: {
                HeaderItem item = (HeaderItem) itemsList.get(position);
                HeaderViewHolder headerHolder = (HeaderViewHolder) holder;

                headerHolder.lblHeader.setText(item.getTitle());
                break;
            }
            case ListItem.TYPE_EVENT: {
                final EventItem event = (EventItem) itemsList.get(position);
                EventViewHolder eventHolder = (EventViewHolder) holder;
                // The event layout's root must be a LinearLayout, because the strips are added to
                // it directly.
                LinearLayout parentLayout = (LinearLayout) eventHolder.itemView;
                // A recycled row drops the tiles of its earlier bind.
                parentLayout.removeAllViews();
                LayoutInflater inflater = LayoutInflater.from(mContext);
                // Groups the events in order into lists of three, with the last group possibly
                // shorter. For example, 7 events give strips of 3, 3 and 1 tiles.
                List<List<Event>> eventLists = splitEvents(3, event.getEvents());
                for(final List<Event> eventList : eventLists) {
                    if (eventList != null && eventList.size() > 0) {
                        // The sub-layout must hold at least three RelativeLayout children, one per
                        // tile slot. Only the first eventList.size() slots are made visible, and
                        // the rest keep whatever visibility the layout file sets.
                        final LinearLayout layoutEvent = (LinearLayout) inflater.inflate(R.layout.view_list_item_sub_layout_event, null, false);
                        for (int i = 0; i < eventList.size(); i++) {
                            RelativeLayout inflatedLayout = (RelativeLayout) layoutEvent.getChildAt(i);
                            inflatedLayout.setVisibility(View.VISIBLE);
                            // The image and title views are found by these tag strings, so the
                            // layout must set the same tags.
                            ImageView img = inflatedLayout.findViewWithTag("ImageView");
                            TextView txtTitle = inflatedLayout.findViewWithTag("TextView");
                            // The flag decides between loading each event's own image URL and the
                            // bundled default drawable. In both cases the title is left blank.
                            if (Utils.DASHBOARD_ACTIVO) {
                                txtTitle.setText("");
                                Picasso.with(mContext).load(eventList.get(i).getImage()).fit().centerCrop().transform(transformation).into(img);
                            } else {
                                txtTitle.setText("");
                                Picasso.with(mContext).load(R.drawable.default_image).fit().centerCrop().transform(transformation).into(img);
                            }
                            // The loop index is copied to a final local so that the click listener
                            // captures this tile's position rather than the changing counter.
                            final int finalI = i;
                            inflatedLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    itemListener.onItemEventClick(eventList.get(finalI), event.getEvents());
                                }
                            });
                        }
                        parentLayout.addView(layoutEvent);
                    }
                }
                break;
            }
            default:
                // Only header and event types can be bound, and any other type value ends here.
                throw new IllegalStateException("unsupported item type");
        }
    }

    @Override
    public int getItemViewType(int position) {
        return itemsList.get(position).getType();
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty and shows no rows.
        return itemsList != null ? itemsList.size() : 0;
    }

    private static class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView lblHeader;
        HeaderViewHolder(View view){
            super(view);
            lblHeader = view.findViewById(R.id.lblHeader);
        }
    }

    private static class EventViewHolder extends RecyclerView.ViewHolder {
        EventViewHolder(View view){
            super(view);
        }
    }

    /**
     * Returns consecutive sublists of at most n events in their original order, and a null or
     * empty input gives an empty result. Each time the buffer reaches n it is stored and a fresh
     * buffer is started, and any leftover after the loop becomes the final, shorter group.
     */
    private List<List<Event>> splitEvents(int n, List<Event> events) {
        try {
            List<List<Event>> listEvents = new ArrayList<>();
            if (events != null && events.size() != 0) {
                List<Event> tmpLst = new ArrayList<>();
                for (int i = 0; i < events.size(); i++) {
                    tmpLst.add(events.get(i));
                    if (tmpLst.size() == n) {
                        listEvents.add(tmpLst);
                        tmpLst = new ArrayList<>();
                    }
                }
                if (tmpLst.size() > 0)
                    listEvents.add(tmpLst);
            }
            return listEvents;
        } catch (Exception ex) {
            throw ex;
        }
    }
}
