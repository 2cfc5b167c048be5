/*
 * Lists Playlist objects as folder rows, showing the last segment of each name, a song count from
 * the playlist's song list, and alternating backgrounds. RecyclerView's create and bind callbacks
 * delegate to inflateHolder and bindHolder. Tapping a row forwards the Playlist and the adapter's
 * type to onFolderClicked. setFolders replaces the data with a copy and redraws all rows.
 */
package com.bradelin.volumebasebooster.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradelin.volumebasebooster.R;
import com.bradelin.volumebasebooster.b.SongActionListener;
import com.bradelin.volumebasebooster.model.Playlist;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter used in the folder list view
 */
public class FolderAdapter extends RecyclerView.Adapter{

    /**
     * Backing list. It starts as the caller's list and becomes a private copy after setFolders.
     */
    private List<Playlist> folders;
    private final SongActionListener listener;
    private Context context;
    /**
     * Passed back unchanged with each folder click.
     */
    private int type;

    public FolderAdapter(Context context, ArrayList<Playlist> folders, SongActionListener listener, int type) {
        this.folders = folders;
        this.listener = listener;
        this.context = context;
        this.type = type;

    }


    public FolderViewHolder inflateHolder(ViewGroup parent, int viewType) {
        // Inflates folder_item. The holder looks up the album_art, album_name and artist_name ids
        // in it.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.folder_item, parent, false);
        return new FolderViewHolder(v);
    }

    public void bindHolder(final FolderViewHolder holder, final int position) {
        holder.folder = folders.get(position);
        // Show only the last path segment as the folder name
        String name = holder.folder.getName().substring(holder.folder.getName().lastIndexOf("/")+1);
        // For "/storage/Music/Rock", lastIndexOf finds the final slash and the name becomes
        // "Rock". A name with no slash gives -1 + 1 = 0, so the whole name shows. A trailing slash
        // leaves an empty name.
        holder.nameText.setText(name);

        // The count is the size of the song list, so 0 and 1 read "song" and 2 or more read
        // "songs", e.g. "5 songs".
        int count = holder.folder.getSongs().size();
        if (count == 0 || count == 1) {
            holder.countText.setText(count + " song");
        } else {
            holder.countText.setText(count + " songs");
        }

        // Even rows and odd rows get different drawables. It is reset each bind since holders are
        // recycled.
        holder.root.setBackgroundResource(position % 2 == 0 ? R.drawable.finallight2 : R.drawable.finallight12);

        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens on tap when no listener was given.
                if (listener != null) {
                    listener.onFolderClicked(holder.folder,type);
                }
            }
        });
    }

    public void setFolders(List<Playlist> folderList) {
        // Copies folderList into a new list so later edits to it do not show here, then rebinds
        // every row.
        this.folders = new ArrayList<>();
        this.folders.addAll(folderList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    // These are the boilerplate (boring) methods
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast is valid because only FolderViewHolder is ever created.
        bindHolder((FolderViewHolder) holder, position);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    /**
     * Caches the row's views and the Playlist currently bound to the row.
     */
    public class FolderViewHolder extends RecyclerView.ViewHolder {
        public Playlist folder;
        public final View root;
        TextView nameText;
        TextView countText;
        ImageView albumArt;

        public FolderViewHolder(View view) {
            super(view);
            this.root = view;
            albumArt = (ImageView) view.findViewById(R.id.album_art);
            nameText = (TextView) view.findViewById(R.id.album_name);
            countText = (TextView) view.findViewById(R.id.artist_name);
        }


    }


}
