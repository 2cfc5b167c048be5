/*
 * Lists songs in a RecyclerView and supports drag-to-reorder and swipe-to-remove by implementing
 * ItemTouchListener for ItemTouchCallback. mode decides what the trailing button does: in mode 4
 * it is a drag handle that starts a drag through DragStartListener, otherwise it opens the song
 * menu through SongListener. The row of the song that is currently playing, read from
 * AppState.songs and MusicService, is drawn on white in a theme colour chosen from
 * AppState.selectedIndex. A swipe becomes a removal only when its undo Snackbar closes without the
 * action being tapped; the song then leaves the list and SongListener.onSongDismissed is told.
 */
package com.bradelin.volumebasebooster.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.bradelin.volumebasebooster.AppState;
import com.bradelin.volumebasebooster.MusicService;
import com.bradelin.volumebasebooster.R;
import com.bradelin.volumebasebooster.Song;
import com.bradelin.volumebasebooster.b.DragStartListener;
import com.bradelin.volumebasebooster.b.ItemSelectionCallback;
import com.bradelin.volumebasebooster.b.ItemTouchListener;
import com.bradelin.volumebasebooster.b.SongListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SongListAdapter
        extends RecyclerView.Adapter<SongListAdapter.SongViewHolder> implements ItemTouchListener {

    Snackbar snackbar;
    /**
     * The caller's list is used directly, so reorders and removals made here change it too.
     */
    private List<Song> songs;
    private Context context;
    private final SongListener itemListener;
    private final DragStartListener dragListener;
    private int mode;
    private int selectedPosition = -1;
    private RecyclerView recyclerView;
    private final String tag = "SecondRecyclerAdapter";
    private int dismissCount;
    ArrayList<Integer> positions = new ArrayList<>();
    int textColor, moreIconRes, dragIconRes;

    public SongListAdapter(Context context, ArrayList<Song> data, SongListener itemListener, DragStartListener dragListener, int mode) {
        this.songs = data;
        this.itemListener = itemListener;
        this.context = context;
        this.dragListener = dragListener;
        this.mode = mode;
        this.recyclerView = recyclerView;

        // An empty starting list is reported through onDataChanged at once, from inside the
        // constructor.
        if (data.size() == 0) {
            this.itemListener.onDataChanged();
        }

        // Theme colours for the playing row: selectedIndex 1 picks pink, while 0 and every other
        // value pick blue.
        if (AppState.selectedIndex == 0) {
            moreIconRes = R.drawable.ic_more_vert_blue_24dp;
            dragIconRes = R.drawable.ic_drag_handle_blue_24dp;
            textColor = context.getResources().getColor(R.color.blue);
        } else if (AppState.selectedIndex == 1) {
            moreIconRes = R.drawable.ic_more_vert_pink_24dp;
            dragIconRes = R.drawable.ic_drag_handle_pink_24dp;
            textColor = context.getResources().getColor(R.color.pink);
        } else {
            moreIconRes = R.drawable.ic_more_vert_blue_24dp;
            dragIconRes = R.drawable.ic_drag_handle_blue_24dp;
            textColor = context.getResources().getColor(R.color.blue);
        }

    }

    @Override
    public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.second_activity_frament_recycler_item, parent, false);
        return new SongViewHolder(v);
    }

    public List<Song> getSongs() {
        return songs;
    }

    @Override
    public void onItemSwiped(final int position, final RecyclerView.ViewHolder holder) {

        // The song stays in the list while the Snackbar is up; only the dismissal callback below
        // removes it.
        final Song song = songs.get(position);
        snackbar = Snackbar.make(holder.itemView, "Item removed", Snackbar.LENGTH_LONG).setAction("undo", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Undo redraws the song's row at its current index, bringing the swiped-away view
                // back into place.
                int index = songs.indexOf(song);
                SongListAdapter.this.notifyItemChanged(index);
            }
        }).setCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                super.onDismissed(snackbar, event);
                // The index is found before removal, since notifyItemRemoved needs the position
                // the song held.
                int index = songs.indexOf(song);
                Log.d(tag, "SnackBar dismissed : " + dismissCount);

                // Any close other than tapping undo, such as a timeout or a newer Snackbar
                // replacing this one, makes the removal final.
                if (event != DISMISS_EVENT_ACTION) {
                    Log.d(tag, "SnackBar not dismissed by click event");
                    itemListener.onSongDismissed(song);
                    songs.remove(song);
                    notifyItemRemoved(index);
                }

            }
        });
        snackbar.show();
    }


    @Override
    public void onBindViewHolder(final SongViewHolder holder, int position) {

        holder.song = songs.get(position);
        holder.titleView.setText(songs.get(position).getTitle());
        holder.subtitleView.setText(songs.get(position).getArtist());
        Picasso.with(this.context).load(holder.song.getAlbumArt()).placeholder(R.drawable.ic_album_white_24).into(holder.albumArt);

        // In mode 4 the button acts as a drag handle; returning false leaves the touch event
        // unconsumed.
        if (mode == 4) {
            holder.moreButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // Only the finger-down event starts a drag, so the drag begins as soon as the
                    // handle is pressed, without waiting for a long press.
                    if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                        dragListener.onStartDrag(holder);
                    }
                    return false;
                }
            });
        } else {
            holder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is looked up at click time, so it reflects reorders and
                    // removals made since this row was bound.
                    itemListener.onSongMenuClicked(v, holder.song, songs.indexOf(holder.song));
                }
            });
        }


        // Highlights the row whose song id matches the song at MusicService.currentIndex in
        // AppState.songs, but only while the playback state is play; a paused current song is
        // drawn like any other row.
        if (AppState.songs.get(MusicService.currentIndex).getId() == holder.song.getId() && MusicService.playbackState == MusicService.PlaybackState.play) {
            holder.itemView.setBackgroundColor(Color.WHITE);
            holder.titleView.setTextColor(textColor);
            holder.subtitleView.setTextColor(textColor);

            if (mode == 4) {
                holder.moreButton.setImageResource(dragIconRes);
            } else {
                holder.moreButton.setImageResource(moreIconRes);
            }
        } else {
            // Each bind sets colours and icon in both branches, because a recycled holder keeps
            // whatever the previous item left.
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.transBlack));
            holder.titleView.setTextColor(Color.WHITE);
            holder.subtitleView.setTextColor(Color.WHITE);

            if (mode == 4) {
                holder.moreButton.setImageResource(R.drawable.ic_drag_handle_black_24dp);
            } else {
                holder.moreButton.setImageResource(R.drawable.ic_more_vert_white_24dp);
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    // The rebind requested here runs on a later layout pass, after onSongPlayed
                    // returns, so the highlight check above reads whatever state onSongPlayed
                    // leaves behind.
                    SongListAdapter.this.notifyDataSetChanged();
                    int index = songs.indexOf(holder.song);
                    itemListener.onSongPlayed(holder.song, index, mode, songs);
                }
            }
        });
    }

    @Override
    public boolean onItemMoved(int fromPosition, int toPosition) {
        // Each call exchanges just the two given positions, so a drag across several rows reaches
        // here as several calls.
        Collections.swap(songs, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }


    @Override
    public int getItemCount() {
        return songs.size();
    }

    /**
     * Holds the row views and the bound song. As an ItemSelectionCallback, it greys the row while
     * ItemTouchCallback has it dragged or swiped and restores the translucent background
     * afterwards.
     */
    public class SongViewHolder extends RecyclerView.ViewHolder implements ItemSelectionCallback {

        public final View itemView;
        TextView titleView;
        TextView subtitleView;
        ImageView moreButton;
        ImageView albumArt;
        RelativeLayout container;
        public Song song;

        public SongViewHolder(final View itemView) {
            super(itemView);
            this.itemView = itemView;
            titleView = (TextView) itemView.findViewById(R.id.litem1);
            subtitleView = (TextView) itemView.findViewById(R.id.litem2);
            moreButton = (ImageView) itemView.findViewById(R.id.more);
            albumArt = (ImageView) itemView.findViewById(R.id.album_art);
            container = (RelativeLayout) itemView.findViewById(R.id.songListLayout1);

        }

        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemCleared() {
            // Resets to the same background as a non-playing row, so a playing row loses its white
            // highlight until it is rebound.
            itemView.setBackgroundColor(context.getResources().getColor(R.color.transBlack));
        }


    }

}
