/*
 * Lists Song objects for the all-tracks screen. Each row shows the title, the artist,
 * Picasso-loaded art and a menu button, and the track MusicService is playing is highlighted in
 * the theme color. The highlight depends on shared static state in MusicService (currentIndex,
 * playbackState) and AppState (songs, selectedIndex), read fresh at every bind. Row taps go to
 * onSongPlayed with the full list. The menu button is shown only when type is 0 and goes to
 * onSongMenuClicked. setSongs swaps in a copy of a new list and redraws all rows.
 */
package com.bradelin.volumebasebooster.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import com.bradelin.volumebasebooster.b.SongActionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter used in the AllTracks view
 */
public class SongAdapter extends RecyclerView.Adapter{

    /**
     * Starts as the caller's list and is replaced by a private copy in setSongs.
     */
    private List<Song> songs;
    private SongActionListener listener;
    private Context context;
    private int type;
    /**
     * Menu icon and highlight color are chosen once at construction from AppState.selectedIndex: 1
     * gives pink, 0 or anything else gives blue. A later theme change is not picked up by this
     * instance.
     */
    int iconRes;
    int color;

    public SongAdapter(Context context, ArrayList<Song> songs, SongActionListener listener, int type) {
        this.songs = songs;
        this.listener = listener;
        this.context = context;
        this.type = type;
        if (AppState.selectedIndex == 0){
            iconRes = R.drawable.ic_more_vert_blue_24dp;
            color = context.getResources().getColor(R.color.blue);
        } else if (AppState.selectedIndex ==1){
            iconRes = R.drawable.ic_more_vert_pink_24dp;
            color = context.getResources().getColor(R.color.pink);
        } else {
            iconRes = R.drawable.ic_more_vert_blue_24dp;
            color = context.getResources().getColor(R.color.blue);
        }
    }

    private void highlightCurrent(SongViewHolder holder, int position){
        // Compares by id against the track at currentIndex in AppState.songs. Every row holding
        // that same song is highlighted, and only while playback is in the play state.
        if (AppState.songs.size() > MusicService.currentIndex
                && AppState.songs.get(MusicService.currentIndex).getId() == holder.song.getId()
                && MusicService.playbackState == MusicService.PlaybackState.play) {

            holder.root.setBackgroundResource(R.drawable.finallight1);
            holder.titleText.setTextColor(color);
            holder.artistText.setTextColor(color);
            holder.moreButton.setImageResource(iconRes);

        } else if (position % 2 == 0) {

            // Non-playing rows reset colors and icon as well, since a recycled holder may still
            // carry the highlight.
            holder.root.setBackgroundResource(R.drawable.finallight2);
            holder.titleText.setTextColor(Color.WHITE);
            holder.artistText.setTextColor(Color.WHITE);
            holder.moreButton.setImageResource(R.drawable.ic_more_vert_white_24dp);
        } else {

            holder.root.setBackgroundResource(R.drawable.finallight12);
            holder.titleText.setTextColor(Color.WHITE);
            holder.artistText.setTextColor(Color.WHITE);
            holder.moreButton.setImageResource(R.drawable.ic_more_vert_white_24dp);
        }
    }

    public SongViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_item, parent, false);
        return new SongViewHolder(v);
    }

    public void bindHolder(final SongViewHolder holder, final int position) {
        holder.song = songs.get(position);
        holder.titleText.setText(songs.get(position).getTitle());
        holder.artistText.setText(songs.get(position).getArtist());

        Log.d("MyItemRecyclerAdapter", "Tilte : " + songs.get(position).getTitle() + " Artist : " + songs.get(position).getArtist());

        Picasso.with(this.context)
                .load(holder.song.getAlbumArt())
                .placeholder(R.drawable.ic_album_white_24)
                .into(holder.albumArt);

        // Must run after holder.song is set, because highlightCurrent reads its id.
        highlightCurrent(holder, position);

        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Passes the position captured when this row was bound, along with the type
                    // and the adapter's whole list.
                    listener.onSongPlayed(holder.song,position,type, songs);
                }
            }
        });


        // Visibility is set both ways because holders are reused. Only type 0 shows the menu
        // button.
        if (type == 0) {
            holder.moreButton.setVisibility(View.VISIBLE);
        } else {
            holder.moreButton.setVisibility(View.GONE);
        }

        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes the button view itself, along with the song, the bound position and
                    // the type.
                    listener.onSongMenuClicked(v, holder.song, position, type);
                }
            }
        });
    }

    public void setSongs(List<Song> songsList) {
        // Copies songsList into a new list, so later edits by the caller do not reach this
        // adapter, then rebinds every row.
        this.songs = new ArrayList<>();
        this.songs.addAll(songsList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    // These are the boilerplate (boring) methods
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates SongViewHolder.
        bindHolder((SongViewHolder) holder, position);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    /**
     * Caches the row's views, looked up once at inflation, and the Song last bound to the row.
     */
    public class SongViewHolder extends RecyclerView.ViewHolder {
        public Song song;
        public final View root;
        TextView titleText;
        TextView artistText;
        ImageView moreButton;
        ImageView albumArt;
        RelativeLayout songLayout;

        public SongViewHolder(View view) {
            super(view);
            this.root = view;
            titleText = (TextView) view.findViewById(R.id.litem1);
            artistText = (TextView) view.findViewById(R.id.litem2);
            moreButton = (ImageView) view.findViewById(R.id.more);
            albumArt = (ImageView) view.findViewById(R.id.album_art);
            songLayout = (RelativeLayout) view.findViewById(R.id.songListLayout1);
        }


    }


}
