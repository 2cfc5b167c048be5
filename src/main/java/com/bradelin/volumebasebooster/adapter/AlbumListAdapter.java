/*
 * Shows a list of Track objects as RecyclerView rows built from the album_item layout: a
 * Picasso-loaded image with a placeholder, the title, a count line and alternating backgrounds.
 * onCreateViewHolder and onBindViewHolder delegate to inflateHolder and bindHolder. Tapping a row
 * passes that Track and the adapter's type to the listener's onArtistClicked. setAlbums swaps in a
 * copy of a new list and redraws all rows.
 */
package com.bradelin.volumebasebooster.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.bradelin.volumebasebooster.R;
import com.bradelin.volumebasebooster.b.SongActionListener;
import com.bradelin.volumebasebooster.model.Track;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter used in the artist list view
 */
public class AlbumListAdapter extends RecyclerView.Adapter{

    /**
     * Backing list. The constructor stores the caller's list itself, and setAlbums later replaces
     * it with a copy.
     */
    private List<Track> albums;
    private final SongActionListener listener;
    private Context context;
    /**
     * Only used to be handed back to the listener on each click.
     */
    private int type;

    public AlbumListAdapter(Context context, ArrayList<Track> albums, SongActionListener listener, int type) {
        this.albums = albums;
        this.listener = listener;
        this.context = context;
        this.type = type;

    }


    public AlbumListViewHolder inflateHolder(ViewGroup parent, int viewType) {
        // Reuses the album_item layout, so the holder looks up the same view ids as the album
        // adapter.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_item, parent, false);
        return new AlbumListViewHolder(v);
    }

    public void bindHolder(final AlbumListViewHolder holder, final int position) {
        // Keeping the Track on the holder lets the click listener report whatever item the row is
        // currently bound to, even after recycling.
        holder.album = albums.get(position);

        Picasso.with(this.context)
                .load(holder.album.getArtist())
                .placeholder(R.drawable.ic_album_white_24)
                .into(holder.albumArt);

        holder.albumName.setText(holder.album.getTitle());

        // The text is trimmed only for this check. Exactly "0" or "1" takes "song"; anything else,
        // null included, takes "songs".
        if (holder.album.getPath() != null && (holder.album.getPath().trim().equals("0") || holder.album.getPath().trim().equals("1")))
            holder.artistName.setText(holder.album.getPath() + " song");
        else
            holder.artistName.setText(holder.album.getPath() + " songs");

        // Alternates two drawables by position parity. It is reassigned on every bind because a
        // reused holder keeps its old background.
        holder.root.setBackgroundResource(position % 2 == 0 ? R.drawable.finallight2 : R.drawable.finallight12);

        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A missing listener turns the tap into a no-op.
                if (listener != null) {
                    listener.onArtistClicked(holder.album,type);
                }
            }
        });
    }

    public void setAlbums(List<Track> albumsList) {
        // A fresh list is filled, so the caller's list and this adapter no longer share changes.
        // Every row is then redrawn.
        this.albums = new ArrayList<>();
        this.albums.addAll(albumsList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    // These are the boilerplate (boring) methods
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Safe to cast because onCreateViewHolder only produces AlbumListViewHolder.
        bindHolder((AlbumListViewHolder) holder, position);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    /**
     * Holds the row's view lookups, done once at inflation, and the Track last bound to it.
     */
    public class AlbumListViewHolder extends RecyclerView.ViewHolder {
        public Track album;
        public final View root;
        ImageView albumArt;
        TextView albumName;
        TextView artistName;

        public AlbumListViewHolder(View view) {
            super(view);
            this.root = view;
            albumArt = (ImageView) view.findViewById(R.id.album_art);
            albumName = (TextView) view.findViewById(R.id.album_name);
            artistName = (TextView) view.findViewById(R.id.artist_name);
        }


    }




}
