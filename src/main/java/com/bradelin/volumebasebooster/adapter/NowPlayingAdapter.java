/*
 * Shows the now playing queue as RecyclerView rows, marks the track MusicService is playing, and
 * lets the user remove rows with the close button, tap a row to play it, or drag rows to reorder.
 * Much of its work reads and writes shared static state: MusicService.currentIndex and
 * playbackState, and AppState.songs, songList, selectedIndex and musicService. Removal takes one
 * of four paths, depending on queue size, whether the row is the current track, and whether this
 * list matches AppState.songs in size. Each removal path reports through onQueueSongRemoved.
 * onItemMoved, reached through ItemTouchListener while dragging, swaps entries and recomputes
 * currentIndex from playingSong.
 */
package com.bradelin.volumebasebooster.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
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
import com.bradelin.volumebasebooster.b.SongActionListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Adapter used in the now playing queue
 */
public class NowPlayingAdapter extends RecyclerView.Adapter implements ItemTouchListener {

    /**
     * The queue shown. getItems returns this same list, and removals and swaps change it in place.
     */
    private List<Song> songs;
    private final SongActionListener listener;
    private Context context;
    /**
     * Used only to build the AlertDialogs shown on removal. The context field serves resources and
     * Picasso.
     */
    private Context dialogContext;
    /**
     * The track whose position onItemMoved uses to recompute currentIndex. It is set in the
     * constructor and again whenever a bound row matches the playing track.
     */
    private Song playingSong = null;
    private final DragStartListener callback;
    private int type;
    /**
     * Close icon and text color for the playing row, chosen once from AppState.selectedIndex: 1
     * picks pink, while 0 or any other value picks blue.
     */
    int iconRes;
    int color;

    public NowPlayingAdapter(Context context, Context dialogContext, ArrayList<Song> songs, SongActionListener listener, DragStartListener callback, int type) {
        this.songs = songs;
        this.listener = listener;
        this.context = context;
        this.dialogContext = dialogContext;
        this.callback = callback;
        this.type = type;
        // The bounds check keeps get from throwing when no track is current (-1) or the index is
        // past the end of AppState.songs.
        if (MusicService.currentIndex != -1 && AppState.songs.size() > MusicService.currentIndex) {
            playingSong = AppState.songs.get(MusicService.currentIndex);
        }
        if (AppState.selectedIndex == 0) {
            iconRes = R.drawable.ic_close_blue_24dp;
            color = context.getResources().getColor(R.color.blue);
        } else if (AppState.selectedIndex == 1) {
            iconRes = R.drawable.ic_close_pink_24dp;
            color = context.getResources().getColor(R.color.pink);
        } else {
            iconRes = R.drawable.ic_close_blue_24dp;
            color = context.getResources().getColor(R.color.blue);
        }
    }


    public NowPlayingViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.now_playing_recycler_item, parent, false);
        return new NowPlayingViewHolder(v);
    }

    /**
     * Returns the live list, not a copy, so callers see later removals and swaps.
     */
    public List<Song> getItems() {
        return songs;
    }

    public void bindHolder(final NowPlayingViewHolder holder, final int position) {
        holder.song = songs.get(position);
        holder.titleText.setText(songs.get(position).getTitle());
        holder.artistText.setText(songs.get(position).getArtist());

        Picasso.with(this.context)
                .load(holder.song.getAlbumArt())
                .placeholder(R.drawable.ic_album_white_24)
                .into(holder.albumArt);

        // A row counts as playing only when its id matches the track at currentIndex in
        // AppState.songs and playback is in the play state. A paused track gets the plain striped
        // look.
        if (MusicService.currentIndex != -1 && AppState.songs.size() > MusicService.currentIndex &&
                AppState.songs.get(MusicService.currentIndex).getId() == holder.song.getId()
                && MusicService.playbackState == MusicService.PlaybackState.play) {
            // Refreshing playingSong here keeps onItemMoved pointing at the track that is actually
            // playing.
            playingSong = holder.song;
            holder.root.setBackgroundResource(R.drawable.finallight1);
            holder.titleText.setTextColor(color);
            holder.artistText.setTextColor(color);
            holder.moreButton.setImageResource(iconRes);
        } else if (position % 2 == 0) {

            // Non-playing rows also reset their text color and icon, since a recycled holder may
            // still carry the highlight from its last bind.
            holder.root.setBackgroundResource(R.drawable.finallight2);
            holder.titleText.setTextColor(Color.WHITE);
            holder.artistText.setTextColor(Color.WHITE);
            holder.moreButton.setImageResource(R.drawable.ic_close_white_24dp);
        } else {

            holder.root.setBackgroundResource(R.drawable.finallight12);
            holder.titleText.setTextColor(Color.WHITE);
            holder.artistText.setTextColor(Color.WHITE);
            holder.moreButton.setImageResource(R.drawable.ic_close_white_24dp);
        }

        holder.moreButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The index is looked up from the song at tap time rather than taken from
                // position, because earlier removals and drags shift rows after this listener was
                // set. indexOf matches by equals and gives -1 if the song is gone, which skips
                // everything.
                final int index = songs.indexOf(holder.song);
                if (index != -1) {
                    // A queue of one is not emptied: a notice is shown and nothing is removed.
                    if (songs.size() == 1) {

                        new AlertDialog.Builder(dialogContext, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth)
                                .setMessage(R.string.you_cant_empty_nowplaying)
                                .setPositiveButton(android.R.string.ok, null).show();
                        MusicService.currentIndex = 0;

                    } else if (MusicService.currentIndex != -1 && holder.song.getId() == AppState.songs.get(MusicService.currentIndex).getId()) {

                        // Removing the current track needs confirmation. On yes, the song is
                        // dropped from AppState.songList, playback goes through togglePause, the
                        // notification is refreshed and currentIndex is reset to 0. Only then is
                        // the row removed and reported.
                        new AlertDialog.Builder(dialogContext, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth)
                                .setMessage(R.string.this_song_is_currently_playing)
                                .setNegativeButton(R.string.no, null)
                                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (listener != null) {
                                            // Removes only the first songList entry with the same
                                            // id. With no match, or an empty or null songList,
                                            // songList is left unchanged.
                                            if (AppState.songList != null && AppState.songList.size() > 0) {
                                                long trackId = songs.get(index).getId();
                                                int removeIndex = -1;
                                                for (int trackindex = 0; trackindex < AppState.songList.size(); trackindex++) {
                                                    if (AppState.songList.get(trackindex).getId() == trackId) {
                                                        removeIndex = trackindex;
                                                        break;
                                                    }
                                                }
                                                if (removeIndex != -1) {
                                                    AppState.songList.remove(removeIndex);
                                                }
                                            }
                                            AppState.musicService.togglePause();
                                            AppState.musicService.updateNotification();
                                            MusicService.currentIndex = 0;
                                            songs.remove(index);
                                            notifyItemRemoved(index);
                                            // This path and the last branch pass false. Only the
                                            // branch where the queue size differs from
                                            // AppState.songs passes true.
                                            listener.onQueueSongRemoved(holder.song, false);
                                        }


                                    }
                                }).show();

                    } else if (songs.size() != AppState.songs.size()) {

                        // When this list and AppState.songs differ in size, only this list
                        // changes. AppState.songList and currentIndex are left as they are.
                        songs.remove(index);
                        notifyItemRemoved(index);
                        listener.onQueueSongRemoved(holder.song, true);

                    } else if (listener != null && songs.size() > MusicService.currentIndex) {
                        // Reached only with a listener and a currentIndex below the queue size, so
                        // songs.get(currentIndex) below stays in range. As in the dialog branch,
                        // the first songList entry with the same id is removed.
                        if (AppState.songList != null && AppState.songList.size() > 0) {
                            long trackId = songs.get(index).getId();
                            int removeIndex = -1;
                            for (int trackindex = 0; trackindex < AppState.songList.size(); trackindex++) {
                                if (AppState.songList.get(trackindex).getId() == trackId) {
                                    removeIndex = trackindex;
                                    break;
                                }
                            }
                            if (removeIndex != -1) {
                                AppState.songList.remove(removeIndex);
                            }
                        }
                        //To update current position
                        Song cSong = MusicService.currentIndex != -1 ? songs.get(MusicService.currentIndex) : null;
                        // cSong is taken before the removal so currentIndex can be found again
                        // afterwards. E.g. queue A,B,C,D playing C at 2: removing A moves C to 1,
                        // so currentIndex becomes 1. With no current track it stays -1.
                        songs.remove(index);
                        notifyItemRemoved(index);
                        MusicService.currentIndex = songs.indexOf(cSong);
                        listener.onQueueSongRemoved(holder.song, false);
                    }

                }
            }
        });

        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The position is looked up again at tap time, for the same reason as in the
                    // close handler. The whole list goes to the listener with it.
                    int idx = songs.indexOf(holder.song);
                    listener.onQueueSongClicked(holder.song, idx, type, songs);
                }
            }

        });

    }

    public void setItems(List<Song> songList) {
        // Fills a fresh list from songList and rebinds every row. playingSong is not reset here
        // and is refreshed only as rows bind.
        this.songs = new ArrayList<>();
        this.songs.addAll(songList);
        notifyDataSetChanged();
    }

    /**
     * Swipe events are received but change nothing.
     */
    @Override
    public void onItemSwiped(int position, RecyclerView.ViewHolder holder) {
        //do nothing
    }

    @Override
    public boolean onItemMoved(int fromPosition, int toPosition) {
        // The two entries are swapped, then currentIndex is recomputed from playingSong's place in
        // the queue. E.g. dragging the playing row from 3 to 2 sets currentIndex to 2. A null or
        // absent playingSong gives -1.
        Collections.swap(songs, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        // The listener receives this same reordered list object, not a copy.
        if (listener != null) {
            listener.onSongsUpdated(songs);
        }
        MusicService.currentIndex = AppState.songs.indexOf(playingSong);
        // Returning true reports the move as accepted.
        return true;
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only builds NowPlayingViewHolder.
        bindHolder((NowPlayingViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    // Highlights the row while it is being dragged
    public class NowPlayingViewHolder extends RecyclerView.ViewHolder implements ItemSelectionCallback {
        public Song song;
        public final View root;
        TextView titleText;
        TextView artistText;
        ImageView moreButton;
        ImageView albumArt;
        RelativeLayout songLayout;

        public NowPlayingViewHolder(View view) {
            super(view);
            this.root = view;
            titleText = (TextView) view.findViewById(R.id.litem1);
            artistText = (TextView) view.findViewById(R.id.litem2);
            moreButton = (ImageView) view.findViewById(R.id.more);
            albumArt = (ImageView) view.findViewById(R.id.album_art);
            songLayout = (RelativeLayout) view.findViewById(R.id.songListLayout1);
        }

        @Override
        public void onItemSelected() {
            // Light gray replaces the row's background while it is held.
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemCleared() {
            // On release the background becomes the transBlack color. This replaces the drawable
            // set in bindHolder until the row is bound again.
            itemView.setBackgroundColor(context.getResources().getColor(R.color.transBlack));
        }
    }


}
