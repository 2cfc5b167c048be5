/*
 * Shows playlists in a RecyclerView, each row with a cover image, a name, a song-count label, a
 * delete button and a row click. The adapter draws from the list it holds, and a confirmed delete
 * removes an item from that same list. Both deletes and row clicks are reported through the
 * SongActionListener. The delete confirmation dialog is built on dialogContext, while Picasso
 * loads images with context.
 */
package com.bradelin.volumebasebooster.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.bradelin.volumebasebooster.R;
import com.bradelin.volumebasebooster.b.SongActionListener;
import com.bradelin.volumebasebooster.model.AlbumTrack;

import java.util.ArrayList;
import java.util.List;

public class PlaylistAdapter
        extends RecyclerView.Adapter<PlaylistAdapter.PlaylistViewHolder> {

    /**
     * The caller's list itself is kept, not a copy, so a confirmed delete also shrinks the
     * caller's list; setSongs replaces it with a private copy.
     */
    private List<AlbumTrack> songs;
    private Context context;
    /**
     * Used only to build the delete confirmation dialog, kept apart from the context Picasso loads
     * with.
     */
    private Context dialogContext;
    private int type;
    private final SongActionListener listener;

    public PlaylistAdapter(Context context, Context dialogContext, ArrayList<AlbumTrack> data, SongActionListener listener, int type) {
        this.songs = data;
        this.listener = listener;
        this.context = context;
        this.dialogContext = dialogContext;
        // A fixed value from the caller, passed unchanged to onPlaylistSongClicked.
        this.type = type;
    }


    @Override
    public PlaylistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.playlist_item, parent, false);
        return new PlaylistViewHolder(v);
    }

    /**
     * Returns the live list the adapter draws from, not a copy; changes made through it need a
     * notify call before rows are redrawn.
     */
    public List<AlbumTrack> getSongs() {
        return songs;
    }

    @Override
    public void onBindViewHolder(final PlaylistViewHolder holder, int position) {
        holder.playlist = songs.get(position);
        // getArtist() supplies the image source Picasso loads; the album icon shows until the load
        // completes.
        Picasso.with(this.context).load(holder.playlist.getArtist()).placeholder(R.drawable.ic_album_white_24).into(holder.albumArt);
        holder.titleView.setText(holder.playlist.getAlbumName());
        // The value from getPath() becomes the count label: null shows "no song", "0" or " 1 "
        // (checked after trimming) shows "0 song" or " 1  song" with the untrimmed text, and
        // anything else, such as "12", shows "12 songs".
        if (holder.playlist.getPath() == null) {
            holder.songCountView.setText("no song");
        } else if (holder.playlist.getPath().trim().equals("0") || holder.playlist.getPath().trim().equals("1")) {
            holder.songCountView.setText( holder.playlist.getPath() + " song");
        } else {
            holder.songCountView.setText(holder.playlist.getPath() + " songs");
        }
        // Rows alternate backgrounds by position parity: positions 0, 2 and 4 get finallight2,
        // while 1, 3 and 5 get finallight12.
        if (position % 2 == 0) {
            holder.itemView.setBackgroundResource(R.drawable.finallight2);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.finallight12);
        }
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(dialogContext, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth).setTitle(R.string.do_u_really_want_to_delete)
                        .setNegativeButton(R.string.no, null).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The index is looked up when Yes is pressed rather than taken from the
                        // bind position, since earlier deletions may have shifted rows after this
                        // one was bound.
                        int index = songs.indexOf(holder.playlist);
                        songs.remove(index);
                        notifyItemRemoved(index);
                        // Reports the removed item's album id and how many items remain, for
                        // example 2 after deleting one of 3.
                        listener.onPlaylistDeleted(holder.playlist.getAlbumId(), songs.size());
                    }
                }).show();
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes the tapped item together with the whole current list.
                    listener.onPlaylistSongClicked(holder.playlist, type, songs);
                }
            }
        });
    }

    /**
     * Copies the given items into a fresh list so later changes to the caller's list do not reach
     * the adapter, then redraws every row.
     */
    public void setSongs(List<AlbumTrack> songs) {
        this.songs = new ArrayList<>();
        this.songs.addAll(songs);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }


   /**
    * Caches the row's views once at creation and remembers which item was last bound, which the
    * click and delete handlers read when they fire.
    */
   public class PlaylistViewHolder extends RecyclerView.ViewHolder {

        public final View itemView;

        ImageView albumArt;
        ImageView deleteButton;
        TextView titleView;
        TextView songCountView;
        /**
         * Set on every bind; the listeners read it at click time, so they act on the item the row
         * shows at that moment.
         */
        public AlbumTrack playlist;

        public PlaylistViewHolder(final View itemView) {
            super(itemView);
            this.itemView = itemView;
            albumArt = (ImageView) itemView.findViewById(R.id.album_art);
            deleteButton = (ImageView) itemView.findViewById(R.id.delete);
            titleView = (TextView) itemView.findViewById(R.id.album_name);
            songCountView = (TextView) itemView.findViewById(R.id.artist_name);
        }
    }
}
