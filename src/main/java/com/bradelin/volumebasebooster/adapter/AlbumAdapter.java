/*
 * Shows a list of Album objects as RecyclerView rows, each with Picasso-loaded cover art, the
 * title, a song count worded as singular or plural, and an alternating background. RecyclerView
 * calls onCreateViewHolder and onBindViewHolder, which hand off to inflateHolder and bindHolder.
 * Tapping a row sends the bound album and the adapter's type value to the SongActionListener.
 * setAlbums replaces the list with a copy and redraws every row.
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
import com.bradelin.volumebasebooster.model.Album;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter used in the album list view
 */
public class AlbumAdapter extends RecyclerView.Adapter{

    /**
     * Backing list. The constructor keeps the caller's list as given, while setAlbums swaps in a
     * new copy.
     */
    private List<Album> albums;
    private final SongActionListener listener;
    private Context context;
    /**
     * Not read here except to be passed back unchanged with each album click.
     */
    private int type;

    public AlbumAdapter(Context context, ArrayList<Album> albums, SongActionListener listener,int type) {
        this.albums = albums;
        this.listener = listener;
        this.context = context;
        this.type = type;

    }


    public AlbumViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_item, parent, false);
        return new AlbumViewHolder(v);
    }

    public void bindHolder(final AlbumViewHolder holder, final int position) {
        // The album is stored in the holder so the click listener below reads the item this row
        // shows now, since recycled holders are rebound to other positions.
        holder.album = albums.get(position);

        // The placeholder icon stays visible until the album art has loaded into this row's
        // ImageView.
        Picasso.with(this.context)
                .load(holder.album.getAlbumArt())
                .placeholder(R.drawable.ic_album_white_24)
                .into(holder.albumArt);

        holder.albumName.setText(holder.album.getTitle());

        // The count is a string and is trimmed only for the comparison. Exactly "0" or "1" gets
        // "song"; anything else, null included, gets "songs". For example, "12" gives "12 songs"
        // and " 1 " gives " 1  song".
        if (holder.album.getSongCount() != null && (holder.album.getSongCount().trim().equals("0") || holder.album.getSongCount().trim().equals("1")))
            holder.artistName.setText(holder.album.getSongCount() + " song");
        else
            holder.artistName.setText(holder.album.getSongCount() + " songs");

        // Even positions get one drawable and odd positions the other, so rows alternate. It is
        // set on every bind because holders are reused.
        holder.root.setBackgroundResource(position % 2 == 0 ? R.drawable.finallight2 : R.drawable.finallight12);

        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a null listener, taps do nothing.
                if (listener != null) {
                    listener.onAlbumClicked(holder.album,type);
                }
            }
        });
    }

    public void setAlbums(List<Album> albumsList) {
        // Copying into a fresh list means later changes to albumsList do not reach this adapter.
        // notifyDataSetChanged then rebinds all rows.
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
        // The cast holds because onCreateViewHolder only ever creates AlbumViewHolder.
        bindHolder((AlbumViewHolder) holder, position);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    /**
     * Caches the row's views, so findViewById runs once per inflated row rather than on each bind.
     */
    public class AlbumViewHolder extends RecyclerView.ViewHolder {
        public Album album;
        public final View root;
        ImageView albumArt;
        TextView albumName;
        TextView artistName;

        public AlbumViewHolder(View view) {
            super(view);
            this.root = view;
            albumArt = (ImageView) view.findViewById(R.id.album_art);
            albumName = (TextView) view.findViewById(R.id.album_name);
            artistName = (TextView) view.findViewById(R.id.artist_name);
        }


    }
}
