/*
 * Lists a copy of the AppState.songs queue in a ListView, lets a toolbar SearchView filter it by
 * title, and starts playback of a tapped row through the shared MusicService statics. onCreate
 * builds the copy and the SongAdapter and registers the activity in AppState. onCreateOptionsMenu
 * wires the SearchView, whose text changes and focus loss call filterSongs. filterSongs always
 * rebuilds the displayed list from AppState.songs, and a tap maps the row back to the song's
 * stored position before setting MusicService.currentIndex.
 */
package com.bradelin.volumebasebooster;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Locale;

public class SongList extends ActionBarActivity implements SearchView.OnQueryTextListener{
    public ListView listView;
    public SongAdapter songAdapter;
    public ViewHolder holder;

    /**
     * Static copy shown by the adapter; filtering clears and refills it, leaving AppState.songs
     * untouched.
     */
    public static ArrayList<Song> songs;

    public static Context appContext;
    MenuItem searchItem;
    private SearchView searchView;
    View lastView = null;

    /**
     * Turns a row index into the song's own position value, which the click handler uses as the
     * queue index. A filtered row therefore still maps to the song's stored position rather than
     * to its row number.
     */
    public int getSongPositionAt(int position){
        return songAdapter.songs.get(position).getPosition();
    }
    /**
     * Builds an albumart content URI by appending the id of the song at MusicService.currentIndex
     * and stores it in MusicService.currentUri. Any failure, such as an empty queue, is swallowed
     * and leaves the URI unchanged.
     */
    public void updateAlbumArt() {
        Uri uri;
        try {
            ContentResolver res = getContentResolver();
            long albumId = AppState.songs.get(MusicService.currentIndex).getId();
            Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
            uri = ContentUris.withAppendedId(sArtworkUri, albumId);
            MusicService.currentUri = uri;
        } catch (Exception ex) {
        }
    }

    private void setupSearch(MenuItem item) {

            // shouldIconifySearch returns false here, so this is skipped unless a subclass
            // overrides it.
            if (shouldIconifySearch()) {
                searchView.setIconifiedByDefault(false);
            }

        final SearchManager searchManager = (SearchManager) getSystemService(
                Context.SEARCH_SERVICE);

        // Links the SearchView to this activity's searchable configuration when the search service
        // is available.
        if (searchManager != null) {
            SearchableInfo info = searchManager.getSearchableInfo(this.getComponentName());
            searchView.setSearchableInfo(info);
        }

        searchView.setOnQueryTextListener(this);


    }
    protected boolean shouldIconifySearch() {
        return false;
    }

    // true for small or undefined screen sizes
    private boolean isSmallScreen (Context context)
    {
        // Masking keeps only the size bits, so small and undefined sizes fall to the default
        // branch.
        switch (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) {
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                return false;
            default:
                return true;
        }
    }


/**
 * Back opens MainActivity with a slide animation in place of the default back handling.
 */
@Override
public void onBackPressed(){
    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
    intent.setAction(Intent.ACTION_GET_CONTENT);
    startActivity(intent);
    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
}
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.song_list);

        // Only small or undefined screens are locked to portrait.
        if(isSmallScreen(getApplicationContext()))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        AppState.listActivity = this;
        AppState.listActivityOpen=true;

        listView = (ListView) findViewById(R.id.songlist);

        appContext = getApplicationContext();
        songs = new ArrayList<>();
        songs.addAll(AppState.songs);
        songAdapter = new SongAdapter(songs);

        listView.setAdapter(songAdapter);
        listView.setClickable(true);
        listView.setEmptyView(findViewById(R.id.empty));
songAdapter.notifyDataSetChanged();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The tapped row is mapped to the song's position before playback starts. The
                // album art URI and the notification are refreshed after that.
                MusicService.currentIndex = getSongPositionAt(position);
                MusicService.playbackState = MusicService.PlaybackState.play;
                AppState.musicService.startPlayback();
                updateAlbumArt();
                AppState.musicService.updateNotification();
                songAdapter.notifyDataSetChanged();
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.main, menu);
        searchItem = menu.findItem(R.id.searchiii);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!hasFocus) {
                    // Losing focus passes an empty query, which restores the full list.
                    songAdapter.filterSongs("");

                }
            }
        });

        setupSearch(searchItem);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Only non-empty text filters, so clearing the box keeps the last filtered list until
        // focus is lost. Returning false leaves the SearchView's default handling in place.
        if(newText.length()>0) songAdapter.filterSongs(newText);

        return false;
    }
    /**
     * Caches a row's views in its tag so recycled rows skip the lookups.
     */
    static class ViewHolder {
        TextView titleView;
        TextView artistView;
        TextView timeView;
        LinearLayout layout;
    }
    class SongAdapter extends BaseAdapter {

        ArrayList<Song> songs;
        LayoutInflater inflater;

        public SongAdapter(ArrayList<Song> songs) {
            this.songs = songs;
            inflater = getLayoutInflater();
        }

        @Override
        public int getCount() {
            return songs.size();
        }

        public Song getSong(int position) {
            return songs.get(position);
        }

        @Override
        public Object getItem(int position) {
            return getSong(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rebuilds songs from AppState.songs by a case-insensitive title substring match in the
         * default locale. For example, Rock becomes rock and matches a title Hard Rock. An empty
         * query, or one that matches nothing, shows every song, and the no-match case also shows a
         * toast.
         */
        public void filterSongs(String query) {
            String lowerCaseQuery = query.toLowerCase(Locale.getDefault());
            songs.clear();

            if (lowerCaseQuery.length() == 0) {
                songs.addAll(AppState.songs);
            } else {
                for (Song s : AppState.songs) {
                    if(s.getTitle().toLowerCase(Locale.getDefault()).contains(lowerCaseQuery)) {
                        songs.add(s);
                        listView.setClickable(true);
                    }
                }
                if (songs.size() == 0) {
                    songs.addAll(AppState.songs);
                    Toast.makeText(appContext, "No Matches Found", Toast.LENGTH_SHORT).show();
                }
            }

            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // holder and lastView are activity fields shared by every getView call.
            lastView = convertView;
            if (lastView == null) {
                holder = new ViewHolder();
                lastView = inflater.inflate(R.layout.item, null);
                TextView nameView = (TextView) lastView.findViewById(R.id.litem1);
                TextView descriptionView = (TextView) lastView.findViewById(R.id.litem2);
                TextView timeView = (TextView) lastView.findViewById(R.id.time1);
                LinearLayout linearLayout = (LinearLayout) lastView.findViewById(R.id.songListLayout1);
                holder.titleView = nameView;
                holder.artistView = descriptionView;
                holder.timeView = timeView;
                holder.layout = linearLayout;
                lastView.setTag(holder);
            } else {
                holder = (ViewHolder) lastView.getTag();
            }
            holder.titleView.setText(songs.get(position).getTitle());
            holder.artistView.setText(songs.get(position).getArtist());
                holder.timeView.setText("");
            // Background and text colours are taken by row index from AppState.bandLevels and
            // AppState.bandLabels, so both arrays need an entry for every row. The label strings
            // must be colour strings that Color.parseColor accepts.
            holder.layout.setBackgroundResource(AppState.bandLevels[position]);
            holder.titleView.setTextColor(Color.parseColor(AppState.bandLabels[position]));
            holder.artistView.setTextColor(Color.parseColor(AppState.bandLabels[position]));
            holder.timeView.setTextColor(Color.parseColor(AppState.bandLabels[position]));

            return lastView;

        }



    }

    /**
     * Marks the app as in the foreground, refreshes the notification only if one is shown, and
     * redraws the rows.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AppState.inForeground = true;
        if (MusicService.notificationShown)
            AppState.musicService.updateNotification();
        songAdapter.notifyDataSetChanged();
    }
}
