/*
 * Runs the main screen of a music player, sharing songs and playback settings with MusicService
 * through static fields in AppState and MusicService. onCreate resets those flags, restores saved
 * shuffle, repeat and position values, builds the player and equalizer, then starts loadSongs.
 * That background task fills AppState.songs and, when done, attaches the pager adapters, matches
 * any VIEW intent and fills the now-playing views. onStart starts and binds the service. onResume
 * registers a local receiver that forwards service events to the first pager's fragments, and
 * onPause unregisters it. Exit paths save preferences and stop the service only while
 * closeRequested is true.
 */
package com.bradelin.volumebasebooster;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradelin.RatingScreen.RatingScreen;
import com.bradelin.volumebasebooster.dialog.SleepTimerActivity;
import com.facebook.FacebookSdk;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

// MainActivity - the main activity of the app
//allows control of different aspects using the viewpager and buttons
//can manage playback through the controller fragment in the viewpager
@TargetApi(Build.VERSION_CODES.HONEYCOMB)

public class MainActivity extends FragmentActivity
        implements BottomFourFragment.ThemeChangeListener, BottomFourFragment.IconSetter, VolumeFragment.TabIconListener, PresetFragment.TabIconListener,
        EqualizerFragment.TabIconListener, PlayerControlFragment.PlaybackNotifier, VolumeBoosterFragment.ImageSetter{

    /**
     * Static, so the ad listener set in onCreate and loadAd work on one shared interstitial. Each
     * onCreate replaces it with a new instance tied to the current activity.
     */
    public static InterstitialAd interstitialAd;
    /**
     * Created on the first onResume and reused for the life of the activity. It is registered with
     * LocalBroadcastManager in onResume and unregistered in onPause, so it only receives while the
     * activity is in the foreground.
     */
    PageRefreshReceiver pageRefreshReceiver;
    /**
     * Non-cancelable progress dialog that loadSongs shows in onPreExecute and hides in
     * onPostExecute. onDestroy cancels it if it is still showing when the activity goes away
     * during a load.
     */
    ProgressDialog loadingDialog;
    boolean pendingRefresh = true;
    String pendingLabel = "";
    public static String feedbackAddress;

    private final String TAG = "MainActivity";
    /**
     * Static references to the two pagers from the layout. onCreate sets them, PageRefreshReceiver
     * and the click handlers read them, and exitToHome sets both to null, which is why onPause
     * checks both before saving positions.
     */
    public static ViewPager firstPager;
    public static ViewPager secondPager;
    Context appContext;


    ImageView pageToggleButton;
    ImageView listButton;
    ImageView timerButton;
    ImageView manualButton;
    ImageView equalizerButton;
    ImageView presetsButton;
    ImageView favoritesButton;
    ImageView newAppsButton;

    private TextView songNameView;
    private TextView artistNameView;
    ImageView albumArtView;

//device and intent values
    private Uri pendingUri;
    /**
     * Set to true in onCreate once the views have been looked up; nothing in this class sets it
     * back to false.
     */
    public static boolean initialized;

    private FirstPagerAdapter firstPageAdapter;
    private SecondPagerAdapter secondPageAdapter;

    /**
     * Receives the hardware volume keys from dispatchKeyEvent: setLevel(1) for volume up and
     * setLevel(2) for volume down, on key-down events only.
     */
    IntSetter volumeController;

    /**
     * The intent that started the activity, or the last one re-delivered to it. onCreate takes it
     * from getIntent and onNewIntent replaces it; launchAction caches its action so
     * handleViewIntent can mark a VIEW intent as consumed by changing both the intent and this
     * field.
     */
    Intent launchIntent;
    String launchAction;
    
    ContextHolder contextHolder;

//connection to the playback service
    public static ServiceConnection musicConnection = new ServiceConnection(){
 
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Replaces the plain MusicService object that onCreate stored in AppState.musicService
            // with the instance the bound service returns, so calls made through AppState after
            // binding reach the running service. Being static, one connection object serves every
            // activity instance; onStart binds it and onDestroy unbinds it.
            AppState.musicService = ((MusicService.MusicBinder)service).getService();

        }
 
        @Override
        public void onServiceDisconnected(ComponentName name) {
        	// Called only when the connection is lost unexpectedly, not on unbindService. Until
        	// the service connects again, AppState.musicService stays null.
        	AppState.musicService = null;
        }
    };

    /**
     * Static receiver registered for HEADSET_PLUG in onCreate. exitToHome, onBackPressed and
     * onDestroy each unregister it inside try/catch, because unregistering a receiver that is no
     * longer registered throws IllegalArgumentException.
     */
    public static BroadcastReceiver headsetReceiver = new BroadcastReceiver() {

        @Override

        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {

                // The state extra is 0 when a headset is unplugged and 1 when one is plugged in.
                // -1 is used when the extra is missing, and like 1 it matches no case, so nothing
                // happens.
                int state = intent.getIntExtra("state", -1);

                Log.d("MainActivity", "state : " + state);


                //pauses playback when the headset is unplugged

                switch(state) {


                    case 0:

                        // Only an active play state is paused, so an unplug while paused or idle
                        // leaves playback alone. After pausing, seekBarRefresh is set to 1 as
                        // onResume also does, and the notification is updated. closeRequested is
                        // cleared, so a later back press or exitToHome no longer stops the
                        // service.
                        if(MusicService.playbackState.equals(MusicService.PlaybackState.play)) {

                            AppState.musicService.togglePause();
                            AppState.seekBarRefresh = 1;
                            MusicService.closeRequested = false;
                            AppState.musicService.updateNotification();

                        }


                        break;

                }

            }

        }

    };


// returns true for small or undefined screen sizes and stores the result in AppState
    private boolean isSmallScreen(Context c){

        //get screensize
        switch(c.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK){

            // Small and undefined screen sizes both count as small. The result is also stored in
            // AppState.smallScreen as a side effect.
            case Configuration.SCREENLAYOUT_SIZE_SMALL:

                AppState.smallScreen = true;

                return true;

            // Normal, large and xlarge are the only sizes that return false. With false, onCreate
            // leaves rotation free and uses the full-size preset drawables.
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:

                AppState.smallScreen = false;

                return false;

            default:

                AppState.smallScreen = true;


                return true;

        }
    }
    /**
     * Builds an ad request with addTestDevice applied and loads it into the static interstitial.
     * It runs once in onCreate and again from onAdClosed, so a new ad starts loading each time the
     * shown one is dismissed. interstitialAd must already exist when this is called.
     */
    private void loadAd(){
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build();
        interstitialAd.loadAd(adRequest);

    }

//restarts the app from its launch intent, closing the current session first
    @Override
    public void onThemeChanged() {

        // The package's own launch intent is used to start the app again once this instance has
        // exited. FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing instance of the
        // target in the task.
        Intent intent = getBaseContext().getPackageManager().

                getLaunchIntentForPackage(getBaseContext().getPackageName());

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // closeRequested must be true here because exitToHome does nothing without it. With it
        // set, exitToHome saves preferences, stops MusicService and finishes this activity.
        MusicService.closeRequested = true;

        // Setting exitOnResume makes the onResume of this still-living instance take the
        // exitToHome path. The next onCreate resets it to false.
        AppState.exitOnResume = true;
        // exitOnResume was set just above, so this branch always runs here. exitToHome finishes
        // the activity, and only then is the launch intent started, giving a fresh onCreate that
        // picks the layout for the current theme index.
        if(AppState.exitOnResume){


            exitToHome();

        }

        startActivity(intent);

    }


    @Override
    public void setImageRes(int imageRes) {


        // VolumeBoosterFragment.ImageSetter callback. The fragment supplies the drawable id used
        // as the page toggle button's background.
        pageToggleButton.setBackgroundResource(imageRes);

    }

 //set the icons for the 4-button fragment to icons of current theme
    @Override
    public void setIcons(int resourceOne, int resourceTwo, int resourceThree, int resourceFour){

        // The arguments map in order to the manual, equalizer, presets and favorites buttons, the
        // same four buttons that updateButtonIcons restyles.
        manualButton.setBackgroundResource(resourceOne);
        equalizerButton.setBackgroundResource(resourceTwo);
        presetsButton.setBackgroundResource(resourceThree);
        favoritesButton.setBackgroundResource(resourceFour);

    }
// fills in the now playing information

    @Override
    public void showNowPlaying(String nameText, String artistText, Uri albumUri, int playbackIcon) {

        // PlayerControlFragment.PlaybackNotifier callback. The text goes straight into the
        // now-playing views, and Picasso shows the bundled albumart placeholder until the image at
        // albumUri loads. playbackIcon becomes the page toggle button's background.
        songNameView.setText(nameText);
        artistNameView.setText(artistText);

        Picasso.with(getApplicationContext()).load(albumUri).placeholder(R.drawable.albumart).into(albumArtView);

        pageToggleButton.setBackgroundResource(playbackIcon);

    }
//loads the songs of an album
    public ArrayList<Song> loadAlbumSongs(int albumId) {

        // Builds a fresh list on each call and returns it. loadSongs calls this for source 1 from
        // its background thread, so only the content resolver is used here and no views are
        // touched.
        ArrayList<Song> tempSongs = new ArrayList<Song>();

//obtain a cursor to access the audio files
        ContentResolver musicResolver = getContentResolver();

        // is_music != 0 keeps only rows the media store flags as music. An albumId of 0 or less,
        // such as the -1 default that loadSongs reads when nothing is saved, leaves the album
        // filter off, and every music file is returned.
        String selectionString = "is_music != 0";

        if(albumId > 0)

            selectionString+= " and album_id = ?";

        Uri musicUri = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

        // The album id is bound through the ? placeholder rather than pasted into the SQL. The
        // selection arguments are null exactly when no placeholder was appended, and results come
        // back sorted by title in ascending order.
        Cursor musicCursor = musicResolver.query(musicUri, null, selectionString, albumId > 0 ? new String[]{String.valueOf(albumId)} : null, android.provider.MediaStore.Audio.Media.TITLE + " ASC");

        // index counts only songs that pass the extension check, so each Song's index equals its
        // position in the returned list.
        int index = 0;

        // A null cursor or an empty result skips the loop and returns an empty list. loadSongs
        // treats that as no songs found.
        if(musicCursor!=null && musicCursor.moveToFirst()){


//get column id for the song information.

            int idColumn = musicCursor.getColumnIndex(android.provider.MediaStore.Audio.Media._ID);

            int titleColumn = musicCursor.getColumnIndex
                    (android.provider.MediaStore.Audio.Media.TITLE);

            int artistColumn = musicCursor.getColumnIndex
                    (android.provider.MediaStore.Audio.Media.ARTIST);

            int dataColumn = musicCursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            int durationColumn = musicCursor.getColumnIndex(MediaStore.Audio.Media.DURATION);

//populate a new Song from the found information, and add it to the list

            do {

                long id = musicCursor.getLong(idColumn);

                String title = musicCursor.getString(titleColumn);

                String artist = musicCursor.getString(artistColumn);

                String filePath = musicCursor.getString(dataColumn);

                String duration = musicCursor.getString(durationColumn)  ;

                String songAlbum = musicCursor.getString(musicCursor.getColumnIndex
                        (MediaStore.Audio.Media.ALBUM));

                long album_id = musicCursor.getLong(musicCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));

                Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
                Uri albumArtUri = ContentUris.withAppendedId(sArtworkUri, album_id);


                // The extension is the text after the last dot, so "/music/Song.Mp3" gives "Mp3",
                // which passes because the comparison ignores case. A path with no dot gives
                // lastIndexOf -1, so substring(0) returns the whole path, which matches none of
                // the three extensions for an ordinary path.
                String extension = filePath.substring(filePath.lastIndexOf(".")+1);

                if(extension.equalsIgnoreCase("mp3") || extension.equalsIgnoreCase("wav") || extension.equalsIgnoreCase("ogg")) {

                    // Files such as .flac or .m4a are dropped here without using an index number.
                    // For example, a.mp3, b.flac and c.OGG give a list of two songs, with index 0
                    // and index 1.
                    tempSongs.add(new Song(id, title, artist, filePath, duration, albumArtUri.toString(), index, songAlbum));
                    ++index;


                }
            }

            while (musicCursor.moveToNext());



        }
        // The cursor is closed whenever one was returned, including when the result was empty.
        if(musicCursor!=null) musicCursor.close();

        Log.d(TAG, "size : " + tempSongs.size());
        return tempSongs;

    }

  //to handle a VIEW intent when opening the app or a file...
    public void handleViewIntent(){

        // Only an ACTION_VIEW launch, such as opening an audio file from another app, does
        // anything here. After a match, the action is switched to ACTION_GET_CONTENT so the
        // repeated calls from onResume, loadSongs and onNewIntent do not restart the same file.
        if(Intent.ACTION_VIEW.equals(launchAction)) {

//the file path
        pendingUri = launchIntent.getData();

//find the song with that file path
        for(int a=0; a<AppState.songs.size(); a++){

            // The match is exact string equality between the intent Uri's path and the stored file
            // path. A file Uri with path /sdcard/Music/a.mp3 matches only a song whose path is
            // exactly that. When nothing matches, the action stays VIEW and the next call searches
            // again.
            if(pendingUri.getPath().equals(AppState.songs.get(a).getPath())){

                // The shared currentIndex is set before playWithEqualizer is called.
                // openedFromIntent records that this start came from an intent.
                MusicService.currentIndex=a;

                AppState.openedFromIntent=true;

                AppState.musicService.playWithEqualizer();



                launchIntent.setAction(Intent.ACTION_GET_CONTENT);

                launchAction=Intent.ACTION_GET_CONTENT;

                break;

            }

        }

    }

    }

// loads all songs of an artist
    public ArrayList<Song> loadArtistSongs(int artistId){

        // Same pattern as loadAlbumSongs, keyed by artist_id and used for source 2. Unlike the
        // album, genre and all-songs loaders, no sort order is passed, so rows arrive in the
        // provider's default order.
        ArrayList<Song> tempSongs = new ArrayList<Song>();

//return a cursor to move along data from the MediaStore
        ContentResolver musicResolver = getContentResolver();

        String selectionString = "is_music != 0";

        if(artistId > 0)

            selectionString+= " and artist_id = ?";

        // The argument array matches the placeholder count: one argument when the artist filter is
        // appended, and null when the selection has no ?.
        String[] whereVal = artistId > 0 ? new String[]{String.valueOf(artistId)} : null;

        Uri musicUri = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

        Cursor musicCursor = musicResolver.query(musicUri, null, selectionString, whereVal, null);

        int index = 0;

//cursor could be null, check first that data was returned

        if(musicCursor!=null && musicCursor.moveToFirst()){

//get column id for the song information.

            int idColumn = musicCursor.getColumnIndex(android.provider.MediaStore.Audio.Media._ID);

            int titleColumn = musicCursor.getColumnIndex
                    (android.provider.MediaStore.Audio.Media.TITLE);

            int artistColumn = musicCursor.getColumnIndex
                    (android.provider.MediaStore.Audio.Media.ARTIST);

            int dataColumn = musicCursor.getColumnIndex(MediaStore.MediaColumns.DATA);

            int durationColumn = musicCursor.getColumnIndex(MediaStore.Audio.Media.DURATION);



//populate a new Song from the found information, and add it to the list

            do {

                long id = musicCursor.getLong(idColumn);

                String title = musicCursor.getString(titleColumn);

                String artist = musicCursor.getString(artistColumn);

                String filePath = musicCursor.getString(dataColumn);

                String duration = musicCursor.getString(durationColumn)  ;

                String songAlbum = musicCursor.getString(musicCursor.getColumnIndex
                        (MediaStore.Audio.Media.ALBUM));

                long album_id = musicCursor.getLong(musicCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));

                Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
                Uri albumArtUri = ContentUris.withAppendedId(sArtworkUri, album_id);


                String extension = filePath.substring(filePath.lastIndexOf(".")+1);

                // Same extension rule and index numbering as the other loaders, so index is the
                // song's position in the returned list.
                if(extension.equalsIgnoreCase("mp3") || extension.equalsIgnoreCase("wav") || extension.equalsIgnoreCase("ogg")) {
                    tempSongs.add(new Song(id, title, artist, filePath, duration, albumArtUri.toString(), index, songAlbum));

                    ++index;

                }
            }

            while (musicCursor.moveToNext());


        }
        if(musicCursor!=null) musicCursor.close();

        Log.d(TAG, "size : " + tempSongs.size());
        return tempSongs;
    }


//updates information on the current song in the now playing area

    public void refreshNowPlaying() {

        // The size check keeps get(currentIndex) in range. With 5 songs, currentIndex 0 to 4 shows
        // that song, while 5 or more falls through to the No Song Available text.
        if (AppState.songs!=null && AppState.songs.size()> MusicService.currentIndex){

            songNameView.setText(AppState.songs.get(MusicService.currentIndex).getTitle());

            artistNameView.setText(AppState.songs.get(MusicService.currentIndex).getArtist());

            // playbackStarted is consumed here. The first refresh that sees a non-idle state
            // resets it to false, so this branch runs once each time it is set again.
            if(!MusicService.playbackState.equals(MusicService.PlaybackState.idle) && MusicService.playbackStarted){


                songNameView.setText(AppState.songs.get(MusicService.currentIndex).getTitle());

                artistNameView.setText(AppState.songs.get(MusicService.currentIndex).getArtist());

                MusicService.playbackStarted =false;

            }

            // set album art to the view
            loadAlbumArt();

        }else{

            songNameView.setText("No Song Available");

            artistNameView.setText("No Song Available");

        }

        // A value of 1 in either field marks the icons as needing a refresh. The click handlers
        // set tabIconRefresh to 1 before calling updateButtonIcons, and updateButtonIcons sets it
        // back to 2.
        if(MusicService.pageIconRefresh == 1 || MusicService.tabIconRefresh == 1)
            updateButtonIcons();

    }

    //display the album art of the current song to the album art imageview
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void loadAlbumArt(){

        // currentUri is cleared first so that a failure below, such as an index past the end of
        // the list or a song with no art string, leaves it null rather than holding the previous
        // song's art. In that case Picasso shows only the placeholder.
        MusicService.currentUri = null;

        try {
            MusicService.currentUri = Uri.parse(AppState.songs.get(MusicService.currentIndex).getAlbumArt());
        }catch(Exception e){
        }

        Picasso.with(getApplicationContext()).load(MusicService.currentUri).placeholder(R.drawable.albumart).into(albumArtView);

    }


/**
 * Volume keys are consumed here: isHandled stays true and super.dispatchKeyEvent is not called, so
 * the default volume-key handling does not run for them. Only ACTION_DOWN changes the level, and
 * the matching ACTION_UP is swallowed. Holding a key produces repeated ACTION_DOWN events, so each
 * repeat calls setLevel again.
 */
@Override
public boolean dispatchKeyEvent(KeyEvent ke) {

    boolean isHandled = true;

    int action = ke.getAction();

    switch(ke.getKeyCode()){



        case KeyEvent.KEYCODE_VOLUME_DOWN:

            if(action == KeyEvent.ACTION_DOWN) {

                volumeController.setLevel(2);

            }




            break;

        case KeyEvent.KEYCODE_VOLUME_UP:

            if(action == KeyEvent.ACTION_DOWN) {

                volumeController.setLevel(1);

            }


            break;
        default:

            // Every other key takes the normal dispatch path, and its result is returned.
            isHandled = super.dispatchKeyEvent(ke);

    }
    return isHandled;

}


//loads the songs of a playlist

    public ArrayList<Song> loadPlaylistSongs(int listId){

        // Two-stage lookup for source 4. The playlist's members table gives only audio ids, and
        // each id is then queried in the main audio table for the song's details. Results keep the
        // members cursor's order, and each playlist entry costs one extra query.
        ArrayList<Song> tempSongs = new ArrayList<Song>();

            String[] memberProjection = {"audio_id"};

        Cursor c = getContentResolver().query(MediaStore.Audio.Playlists.Members.getContentUri("external",listId), memberProjection, null, null, null);

        Log.d(TAG, "cursor count : "+ c.getCount());

        // This projection limits the per-song query to the columns read below.
        String[] songProjection = {"_id", "artist", "title", "album",  "duration", MediaStore.Audio.Media.DATA
                , MediaStore.Audio.Media.ALBUM_ID};

        String[] whereVal;

        int index = 0;

        if(c!=null && c.moveToFirst()){
            do{

                long audio_id = c.getLong(c.getColumnIndex("audio_id"));

                Uri allsongsuri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

                    whereVal = new String[] {""+audio_id};

                // The audio id is passed as a bound argument to _ID=?, so each member gives either
                // one row or none.
                Cursor cur = getContentResolver().query(allsongsuri, songProjection, MediaStore.Audio.Media._ID + "=?", whereVal, null);

                Log.d(TAG, "second cursor count : "+ cur.getCount() + " and Audio id : " + audio_id);


                // A member whose audio row no longer exists returns zero rows and is skipped
                // without using an index number.
                if (cur.getCount()>0 && cur.moveToFirst()) {


                    String song_name = cur.getString(cur.getColumnIndex(MediaStore.MediaColumns.TITLE));

                    String songAlbum = cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.ALBUM));

                    String artist= cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.ARTIST));

                    String filePath= cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.DATA));

                    String duration = cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.DURATION))  ;

                    long songId = cur.getLong(cur.getColumnIndex(MediaStore.Audio.Media._ID));

                    Log.d(TAG, "song id : " + songId);

                    long album_id = cur.getLong(cur.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));

                    Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
                    Uri albumArtUri = ContentUris.withAppendedId(sArtworkUri, album_id);


                    String extension = filePath.substring(filePath.lastIndexOf(".")+1);

                    if(extension.equalsIgnoreCase("mp3") || extension.equalsIgnoreCase("wav") || extension.equalsIgnoreCase("ogg")) {

                        tempSongs.add(new Song(songId, song_name, artist, filePath, duration, albumArtUri.toString(), index, songAlbum));

                        ++index;
                    }
                }
                // Each per-member cursor is closed inside the loop, whether or not a row was
                // found.
                cur.close();
            }

            while (c.moveToNext());


        }
        if(c!=null) c.close();

        Log.d(TAG, "size : " + tempSongs.size());
        return tempSongs;

    }

 // load songs from a genre
    public ArrayList<Song> loadGenreSongs(int genreId) {

        // Loader for source 3. Like the others, it builds a fresh list from one cursor and numbers
        // only the songs it keeps.
        ArrayList<Song> tempSongs = new ArrayList<Song>();

//obtain a cursor to access the audio files
        ContentResolver musicResolver = getContentResolver();

        String selectionString = "is_music != 0";

        if(genreId > 0)

            selectionString+= " and album_id = ?";

        // The genre filter comes from the members Uri for genreId. The query passes no selection
        // or arguments and sorts by title.
        Uri musicUri = android.provider.MediaStore.Audio.Genres.Members.getContentUri("external", genreId);

        Cursor musicCursor = musicResolver.query(musicUri, null, null, null, android.provider.MediaStore.Audio.Media.TITLE + " ASC");

        int index = 0;
        if(musicCursor!=null && musicCursor.moveToFirst()){
//get column id for the song information.

            int idColumn = musicCursor.getColumnIndex(android.provider.MediaStore.Audio.Media._ID);

            int titleColumn = musicCursor.getColumnIndex
                    (android.provider.MediaStore.Audio.Media.TITLE);

            int artistColumn = musicCursor.getColumnIndex
                    (android.provider.MediaStore.Audio.Media.ARTIST);

            int dataColumn = musicCursor.getColumnIndex(MediaStore.MediaColumns.DATA);

            int durationColumn = musicCursor.getColumnIndex(MediaStore.Audio.Media.DURATION);

            do {

                long id = musicCursor.getLong(idColumn);

                String title = musicCursor.getString(titleColumn);

                String artist = musicCursor.getString(artistColumn);

                String filePath = musicCursor.getString(dataColumn);

                String duration = musicCursor.getString(durationColumn)  ;

                String songAlbum = musicCursor.getString(musicCursor.getColumnIndex
                        (MediaStore.Audio.Media.ALBUM));

                long album_id = musicCursor.getLong(musicCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));

                Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
                Uri albumArtUri = ContentUris.withAppendedId(sArtworkUri, album_id);


                String extension = filePath.substring(filePath.lastIndexOf(".")+1);

                if(extension.equalsIgnoreCase("mp3") || extension.equalsIgnoreCase("wav") || extension.equalsIgnoreCase("ogg")) {
                    tempSongs.add(new Song(id, title, artist, filePath, duration, albumArtUri.toString(), index, songAlbum));

                    ++index;
                }
            }

            while (musicCursor.moveToNext());



        }
        if(musicCursor!=null) musicCursor.close();

        Log.d(TAG, "size : " + tempSongs.size());
        return tempSongs;

    }

    /**
     * The highlighted tab follows MusicService.screenMode: first is manual, second is equalizer,
     * third is presets, and anything else, fourth included, is favorites. The drawable family
     * follows AppState.selectedIndex: 0 uses the unprefixed set, 1 the pink set and any other
     * value the white set. For example, screenMode second with selectedIndex 1 gives pink_equaon
     * with the other three pink icons off.
     */
    public void updateButtonIcons(){


//highlight the button of the selected page in the current theme
        if(MusicService.screenMode.equals(MusicService.SlotIndex.first)){

            if(AppState.selectedIndex == 0) {
                manualButton.setBackgroundResource(R.drawable.manualon);
                equalizerButton.setBackgroundResource(R.drawable.equaoff);
                presetsButton.setBackgroundResource(R.drawable.presetsoff);
                favoritesButton.setBackgroundResource(R.drawable.favoff);

            }
            else if(AppState.selectedIndex == 1){
                manualButton.setBackgroundResource(R.drawable.pink_manualon);
                equalizerButton.setBackgroundResource(R.drawable.pink_equaoff);
                presetsButton.setBackgroundResource(R.drawable.pink_presetsoff);
                favoritesButton.setBackgroundResource(R.drawable.pink_favoff);
            } else {
                manualButton.setBackgroundResource(R.drawable.white_manualon);
                equalizerButton.setBackgroundResource(R.drawable.white_equaoff);
                presetsButton.setBackgroundResource(R.drawable.white_presetsoff);
                favoritesButton.setBackgroundResource(R.drawable.white_favoff);
            }

            // Each of the four branches ends by setting tabIconRefresh to 2, replacing the value 1
            // that the tab click handlers set before calling this.
            MusicService.tabIconRefresh = 2;

        }
        else if(MusicService.screenMode.equals(MusicService.SlotIndex.second)){

            if(AppState.selectedIndex == 0){

                manualButton.setBackgroundResource(R.drawable.manualoff);
                equalizerButton.setBackgroundResource(R.drawable.equaon);
                presetsButton.setBackgroundResource(R.drawable.presetsoff);
                favoritesButton.setBackgroundResource(R.drawable.favoff);

            } else if(AppState.selectedIndex == 1){

                manualButton.setBackgroundResource(R.drawable.pink_manualoff);

                equalizerButton.setBackgroundResource(R.drawable.pink_equaon);

                presetsButton.setBackgroundResource(R.drawable.pink_presetsoff);

                favoritesButton.setBackgroundResource(R.drawable.pink_favoff);
            }
            else{

                manualButton.setBackgroundResource(R.drawable.white_manualoff);

                equalizerButton.setBackgroundResource(R.drawable.white_equaon);

                presetsButton.setBackgroundResource(R.drawable.white_presetsoff);

                favoritesButton.setBackgroundResource(R.drawable.white_favoff);

            }



            MusicService.tabIconRefresh = 2;

        }

        else if(MusicService.screenMode.equals(MusicService.SlotIndex.third)){

            if(AppState.selectedIndex == 0){
                manualButton.setBackgroundResource(R.drawable.manualoff);
                equalizerButton.setBackgroundResource(R.drawable.equaoff);
                presetsButton.setBackgroundResource(R.drawable.presetson);
                favoritesButton.setBackgroundResource(R.drawable.favoff);

            } else if(AppState.selectedIndex == 1){

                manualButton.setBackgroundResource(R.drawable.pink_manualoff);

                equalizerButton.setBackgroundResource(R.drawable.pink_equaoff);

                presetsButton.setBackgroundResource(R.drawable.pink_presetson);

                favoritesButton.setBackgroundResource(R.drawable.pink_favoff);
            }
            else{

                manualButton.setBackgroundResource(R.drawable.white_manualoff);

                equalizerButton.setBackgroundResource(R.drawable.white_equaoff);

                presetsButton.setBackgroundResource(R.drawable.white_presetson);

                favoritesButton.setBackgroundResource(R.drawable.white_favoff);

            }



            MusicService.tabIconRefresh = 2;

        }
        else{

            if(AppState.selectedIndex == 0) {
                manualButton.setBackgroundResource(R.drawable.manualoff);
                equalizerButton.setBackgroundResource(R.drawable.equaoff);
                presetsButton.setBackgroundResource(R.drawable.presetsoff);
                favoritesButton.setBackgroundResource(R.drawable.favon);
            }
            else if(AppState.selectedIndex == 1){
                manualButton.setBackgroundResource(R.drawable.pink_manualoff);
                equalizerButton.setBackgroundResource(R.drawable.pink_equaoff);
                presetsButton.setBackgroundResource(R.drawable.pink_presetsoff);
                favoritesButton.setBackgroundResource(R.drawable.pink_favon);
            }
            else {
                manualButton.setBackgroundResource(R.drawable.white_manualoff);
                equalizerButton.setBackgroundResource(R.drawable.white_equaoff);
                presetsButton.setBackgroundResource(R.drawable.white_presetsoff);
                favoritesButton.setBackgroundResource(R.drawable.white_favon);
            }

            MusicService.tabIconRefresh= 2;

        }


    }

//turn off app notifications and return to home screen
    public void exitToHome(){

        // Does nothing unless closeRequested is true. In this class, only the headset receiver
        // clears it, after pausing on unplug; onCreate and onThemeChanged set it.
        if(MusicService.closeRequested){

            if(AppState.listActivityOpen){
                // The list activity is finished only when listActivityOpen says it is open.
                // onCreate sets that flag to false.
                AppState.listActivity.finish();
            }

//save user preferences, such as shuffle and repeat modes

            MusicService.prefs = PreferenceManager.getDefaultSharedPreferences(this);

                // These four keys are read back by restorePreferences, and onBackPressed writes
                // the same set, so the key names must stay the same in all three places. The song
                // position saved here comes from AppState.songPosition, while restorePreferences
                // loads it into MusicService.currentIndex.
                SharedPreferences.Editor editor = MusicService.prefs.edit();

                editor.putInt("songPos", AppState.songPosition);

                editor.putBoolean("shuffle", MusicService.shuffle);

                editor.putBoolean("repeat", MusicService.repeat);

                editor.putInt("pos_during_pause", MusicService.pausedPosition);

                // commit writes synchronously, so the values are stored before the service is
                // stopped and the activity finishes.
                editor.commit();


            // With these set to null, onPause skips saving page positions and the pause branch of
            // PageRefreshReceiver does nothing.
            firstPager = null;

            secondPager = null;


//remove the notification and stop the service

            MusicService.pauseMode = MusicService.StartMode.userChoice;

            // The receiver may already have been unregistered by another exit path. The catch
            // absorbs the IllegalArgumentException that a second unregister throws, which the null
            // check does not cover.
            try{

                if(headsetReceiver != null)
                    unregisterReceiver(headsetReceiver);

            }catch (Exception e){
                e.printStackTrace();
            }

            // Notification id 1 is cancelled only while notificationShown says it is up. The flag
            // is then cleared so onResume does not update a removed notification.
            if(MusicService.notificationShown) {

                MusicService.notificationManager.cancel(1);
                MusicService.notificationShown = false;
            }

            // Because onStart also binds with BIND_AUTO_CREATE, the service is destroyed only once
            // the unbindService in onDestroy has also run.
            stopService(new Intent(this, MusicService.class));

            // Starting the home-category intent sends the user to the launcher before finish
            // closes this activity.
            Intent i = new Intent(); i.setAction(Intent.ACTION_MAIN); i.addCategory(Intent.CATEGORY_HOME);

            startActivity(i);
            finish();

        }

    }


    //load all music files from external storage
    public ArrayList<Song> loadAllSongs(){

        // Used for source 0, any unknown source, and the list button's rescan. Unlike the filtered
        // loaders, there is no is_music selection, so every external audio row with an mp3, wav or
        // ogg extension is returned, sorted by title. Queries go through the application context's
        // resolver.
        ArrayList<Song> allSongs = new ArrayList<>();

//return a cursor to move along data from the MediaStore
        ContentResolver musicResolver = getApplicationContext().getContentResolver();

        Uri musicUri = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        Cursor musicCursor = musicResolver.query(musicUri, null, null, null, android.provider.MediaStore.Audio.Media.TITLE + " ASC");

        int index = 0;

//cursor could be null, check first that data was returned
        if(musicCursor!=null && musicCursor.moveToFirst()){
//get column id for the song information.
            int idColumn = musicCursor.getColumnIndex(android.provider.MediaStore.Audio.Media._ID);

            int titleColumn = musicCursor.getColumnIndex
                    (android.provider.MediaStore.Audio.Media.TITLE);

            int artistColumn = musicCursor.getColumnIndex(android.provider.MediaStore.Audio.Media.ARTIST);

            int dataColumn = musicCursor.getColumnIndex(MediaStore.MediaColumns.DATA);

            int durationColumn = musicCursor.getColumnIndex(MediaStore.Audio.Media.DURATION);

//populate a new Song from the found information, and add it to the list
//extension must be Mp3, WAV or Ogg Vorbis


            do {
                long id = musicCursor.getLong(idColumn);

                String title = musicCursor.getString(titleColumn);

                String artist = musicCursor.getString(artistColumn);

                String filePath = musicCursor.getString(dataColumn);

                String duration = musicCursor.getString(durationColumn)  ;

                String songAlbum = musicCursor.getString(musicCursor.getColumnIndex
                        (MediaStore.Audio.Media.ALBUM));

                long album_id = musicCursor.getLong(musicCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));

                Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
                Uri albumArtUri = ContentUris.withAppendedId(sArtworkUri, album_id);


                String extension = filePath.substring(filePath.lastIndexOf(".")+1);

                // Same extension rule and index numbering as the filtered loaders.
                if(extension.equalsIgnoreCase("mp3") || extension.equalsIgnoreCase("wav") || extension.equalsIgnoreCase("ogg")) {
                    allSongs.add(new Song(id, title, artist, filePath, duration, albumArtUri.toString(), index, songAlbum));

                    ++index;
                }

            } while (musicCursor.moveToNext());


        }
        if(musicCursor!=null) musicCursor.close();

        return allSongs;
    }

// restore user's saved music preferences ie shuffle and repeat modes
    public void restorePreferences(){

        // The defaults apply when nothing has been saved: position 0, shuffle off, repeat on and
        // paused position 0. onCreate calls this right after resetting shuffle and repeat, so
        // saved values override those resets.
        MusicService.prefs = PreferenceManager.getDefaultSharedPreferences(this);

        MusicService.currentIndex = MusicService.prefs.getInt("songPos", 0);

        MusicService.shuffle = MusicService.prefs.getBoolean("shuffle", false);

        MusicService.repeat = MusicService.prefs.getBoolean("repeat",true);

        // favorite is switched on when either setting differs from its default. For example,
        // shuffle false with repeat false still sets it, while shuffle false with repeat true
        // leaves it unchanged.
        if(MusicService.shuffle || !MusicService.repeat)
            AppState.favorite = true;

        MusicService.pausedPosition = MusicService.prefs.getInt("pos_during_pause",0);

        MusicService.prefs.edit().commit();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // reload the songs after returning from the app settings
        switch(requestCode) {
            // 100 is the request code timerButton uses for SleepTimerActivity, and its result
            // needs no handling here.
            case 100:
                break;

            // 101 is the request code the no-songs alert uses when it opens the app details
            // screen. loadSongs runs its full flow again, including the alert if still no songs
            // are found.
            case 101:
                loadSongs();
                break;
        }
    }

 //closing the app, then show the rating screen
    @Override
    public void onBackPressed() {

        // With closeRequested true, the back press does the same shutdown as exitToHome except
        // that the static pagers are kept. With it false, as after a headset unplug paused
        // playback, the user is only sent home: this activity is not finished and MusicService is
        // not stopped.
        if(MusicService.closeRequested){


            if(AppState.listActivityOpen){
                AppState.listActivity.finish();
            }

//save user preferences, such as shuffle and repeat modes

            MusicService.prefs = PreferenceManager.getDefaultSharedPreferences(this);

            // Same four keys and sources as in exitToHome, so restorePreferences reads back
            // whichever exit path ran last.
            SharedPreferences.Editor editor = MusicService.prefs.edit();

            editor.putInt("songPos", AppState.songPosition);

            editor.putBoolean("shuffle", MusicService.shuffle);

            editor.putBoolean("repeat", MusicService.repeat);

            editor.putInt("pos_during_pause", MusicService.pausedPosition);

            editor.commit();

            MusicService.pauseMode = MusicService.StartMode.userChoice;

            try{
                if(headsetReceiver != null)
                    unregisterReceiver(headsetReceiver);

            }catch (Exception e){
                e.printStackTrace();
            }

            if(MusicService.notificationShown) {

                MusicService.notificationManager.cancel(1);

                MusicService.notificationShown = false;

            }

            stopService(new Intent(this, MusicService.class));

            Intent i = new Intent(); i.setAction(Intent.ACTION_MAIN); i.addCategory(Intent.CATEGORY_HOME);

            startActivity(i);

            finish();

        }else{

            Intent i = new Intent(); i.setAction(Intent.ACTION_MAIN); i.addCategory(Intent.CATEGORY_HOME);

            startActivity(i);
        }

        // The rating screen is built after either branch has asked for the home screen. It uses
        // the application context stored in onCreate rather than this activity.
        RatingScreen ratingScreen = new RatingScreen(appContext);

        ratingScreen.setIconResId(R.drawable.bg_im);

        ratingScreen.setTitleText("Sorry to bother you, but your rating in the Play Store really important " +

                "and would help us very much. You got a minute for us, please?");

        ratingScreen.setSubTextAndLink("Tired of Ad? Became a VIP?","https://play.google.com/store/apps/details?id=com.example.volumebaseboosterpro&hl=en");

        ratingScreen.setButton("WILL YOU GIVE US 5 STAR?", "https://play.google.com/store/apps/details?id=com.example.volumebasebooster&hl=en");

        ratingScreen.onButtonPressed(4);

    }


//on a configuration change, pause playback and restart the app

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // If playback is running it is paused and AppState.paused is set. onThemeChanged then
        // exits and relaunches the app, so the new configuration is picked up by a fresh onCreate
        // instead of by adjusting the current views.
        super.onConfigurationChanged(newConfig);

        if(MusicService.playbackState.equals(MusicService.PlaybackState.play))

            AppState.musicService.togglePause();

        AppState.paused = true;

        onThemeChanged();

        Log.d(TAG, "onConfigurationChanged");
    }


    //onCreate() method, handle initial view creation
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The instanceof check stops repeated onCreate calls, such as the one after a theme
        // relaunch, from replacing an installed CrashHandler with a new one. The handler is given
        // the external storage root path.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)){

            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(Environment.getExternalStorageDirectory().getAbsolutePath()));

        }

        FacebookSdk.sdkInitialize(getApplicationContext());


//sets the content view of the app window for the current theme

        if(AppState.selectedIndex == 0){
            // The layout follows the theme index: 0 uses activity_main, 1 the pink layout and any
            // other value the white one. The view lookups below need the same ids in all three
            // layouts.
            setContentView(R.layout.activity_main);
        } else if(AppState.selectedIndex == 1){
            setContentView(R.layout.pink_activity_main);
        } else {
            setContentView(R.layout.white_activity_main);
        }

        // The ad SDK is initialised before the interstitial is created and its first request is
        // loaded.
        MobileAds.initialize(this,"YOUR_ADMOB_APP_ID");

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        // onAdClosed loads the next ad, so a fresh one starts loading after each display.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

                loadAd();
            }
        });
        loadAd();

        Log.d(TAG, "onCreate");

//initialize song list

        loadingDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss it while loadSongs runs; onPostExecute hides
        // it.
        loadingDialog.setMessage("loading songs...");
        loadingDialog.setCancelable(false);
        
        Log.d(TAG, "onCreate");

        // Broadcasts the pause command on the com.android.music service-command action, so any
        // player that handles this command pauses when this screen is created.
        Intent mediaButtonIntent = new Intent("com.android.music.musicservicecommand");
        mediaButtonIntent.putExtra("command", "pause");
        sendBroadcast(mediaButtonIntent);

//handle moving between screen sizes

        if(isSmallScreen(getApplicationContext())){
            //prevent rotation
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            // Three rows, one per theme set, with nine presets per row. The preset order in every
            // row must match the order used in presetOffDrawables.
            AppState.presetOnDrawables = new int[][]{{R.drawable.small_blue_rockon, R.drawable.small_blue_popon, R.drawable.small_blue_folkon, R.drawable.small_blue_flaton
                    , R.drawable.small_blue_normalon, R.drawable.small_blue_heavymon, R.drawable.small_blue_latinon, R.drawable.small_blue_danceon
                    , R.drawable.small_blue_jazzon
            },
                    {R.drawable.small_rockon, R.drawable.small_popon, R.drawable.small_folkon, R.drawable.small_flaton, R.drawable.small_normalon
                    , R.drawable.small_heavymon, R.drawable.small_latinon, R.drawable.small_danceon, R.drawable.small_jazzon
            },
                    {R.drawable.small_white_rockon, R.drawable.small_white_popon, R.drawable.small_white_folkon, R.drawable.small_white_flaton
                    , R.drawable.small_white_normalon, R.drawable.small_white_heavymon, R.drawable.small_white_latinon, R.drawable.small_white_danceon
                    , R.drawable.small_white_jazzon}};

            // One off-state drawable per preset, shared by all three theme rows and in the same
            // nine-slot order.
            AppState.presetOffDrawables = new int[] {R.drawable.small_rockoff, R.drawable.small_popoff, R.drawable.small_folkoff, R.drawable.small_flatoff
                    , R.drawable.small_normaloff, R.drawable.small_heavymoff, R.drawable.small_latinoff, R.drawable.small_danceoff
                    , R.drawable.small_jazzoff};

        } else {

            // Full-size tables with the same 3 by 9 shape, with rows ordered unprefixed, pink,
            // white. On small screens, row 0 holds a blue set instead.
            AppState.presetOnDrawables = new int[][]{{R.drawable.rockon, R.drawable.popon, R.drawable.folkon, R.drawable.flaton, R.drawable.normalon
                    , R.drawable.heavymon, R.drawable.latinon, R.drawable.danceon, R.drawable.jazzon
            },
                    {R.drawable.pink_rockon, R.drawable.pink_popon, R.drawable.pink_folkon, R.drawable.pink_flaton, R.drawable.pink_normalon
                    , R.drawable.pink_heavymon, R.drawable.pink_latinon, R.drawable.pink_danceon, R.drawable.pink_jazzon
            },
                    {R.drawable.white_rockon, R.drawable.white_popon, R.drawable.white_folkon, R.drawable.white_flaton, R.drawable.white_normalon
                    , R.drawable.white_heavymon, R.drawable.white_latinon, R.drawable.white_danceon, R.drawable.white_jazzon}};

            AppState.presetOffDrawables = new int[] {R.drawable.rockoff, R.drawable.popoff, R.drawable.folkoff, R.drawable.flatoff, R.drawable.normaloff
                    , R.drawable.heavymoff, R.drawable.latinoff, R.drawable.danceoff, R.drawable.jazzoff};
        }

        // The audio manager is fetched through ExampleApplication.getInstance(), an
        // application-level context, and stored in a static MusicService field.
        MusicService.audioManager = (AudioManager) ExampleApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);

//create an instance of the music service to be used
        AppState.musicService = new MusicService();

        // The MusicService object constructed just above is set as the completion and error
        // listener. It is a different object from the service instance that the binding later
        // stores in AppState.musicService, and these listeners keep pointing at it.
        MusicService.mediaPlayer = new MediaPlayer();

        MusicService.mediaPlayer.setOnCompletionListener(AppState.musicService);

        MusicService.mediaPlayer.setOnErrorListener(AppState.musicService);

//set up the equalizer with the stored band levels
        try {

            // An Equalizer with priority 0 is attached to this player's audio session, so it
            // affects only this player's output. Construction throws UnsupportedOperationException
            // on devices without equalizer support, and the catch below lets onCreate continue in
            // that case.
            MusicService.equalizer = new Equalizer(0, MusicService.mediaPlayer.getAudioSessionId());

            MusicService.equalizer.setEnabled(true);

            // Levels are in millibels and cast to short. Each band index receives two consecutive
            // entries of bandLevels10: band 0 gets entries 0 and 1, band 1 gets entries 2 and 3,
            // and so on up to band 4. The second call for a band is the level that remains set.
            MusicService.equalizer.setBandLevel((short) 0, (short) AppState.bandLevels10[0]);
            MusicService.equalizer.setBandLevel((short) 0, (short) AppState.bandLevels10[1]);

            MusicService.equalizer.setBandLevel((short) 1, (short) AppState.bandLevels10[2]);
            MusicService.equalizer.setBandLevel((short) 1, (short) AppState.bandLevels10[3]);

            MusicService.equalizer.setBandLevel((short) 2, (short) AppState.bandLevels10[4]);
            MusicService.equalizer.setBandLevel((short) 2, (short) AppState.bandLevels10[5]);

            MusicService.equalizer.setBandLevel((short) 3, (short) AppState.bandLevels10[6]);
            MusicService.equalizer.setBandLevel((short) 3, (short) AppState.bandLevels10[7]);

            MusicService.equalizer.setBandLevel((short) 4, (short) AppState.bandLevels10[8]);
            MusicService.equalizer.setBandLevel((short) 4, (short) AppState.bandLevels10[9]);

        } catch (IllegalStateException | IllegalArgumentException | UnsupportedOperationException e) {

            e.printStackTrace();

        }



        feedbackAddress = "feedback@mail.example";

        // appContext is kept for onBackPressed, which builds the rating screen with it.
        appContext = getApplicationContext();

        final SharedPreferences sharedpreferences = this.getSharedPreferences("UserDetails",

                Context.MODE_PRIVATE);

        String regID = sharedpreferences.getString("regId", "");

        contextHolder = new ContextHolder(getApplicationContext());


        AppState.shuffleEnabled = false;

         pageToggleButton= (ImageView) findViewById(R.id.fragmentpage1);


//begin initialising UI and settings

        MusicService.appContext = getApplicationContext();

//connect to the viewpagers created in xml


        firstPager = (ViewPager)findViewById(R.id.viewPager1);

        // Both pagers stay without adapters until loadSongs finishes, which is why onResume checks
        // getAdapter for null before restoring positions.
        secondPager = (ViewPager)findViewById(R.id.viewPager2);


//create Buttons

         listButton = (ImageView) findViewById(R.id.listsong);

         timerButton = (ImageView) findViewById(R.id.imgbutton0);
         manualButton = (ImageView) findViewById(R.id.imgbutton1);
         equalizerButton = (ImageView) findViewById(R.id.imgbutton2);
         presetsButton = (ImageView) findViewById(R.id.imgbutton3);
         favoritesButton = (ImageView) findViewById(R.id.imgbutton4);
         newAppsButton = (ImageView) findViewById(R.id.newApps);

// connect to the now playing section
        albumArtView = (ImageView) findViewById(R.id.songart);

        songNameView = (TextView)findViewById(R.id.songname);

        artistNameView= (TextView)findViewById(R.id.artistname);

        // The flags below are reset on every onCreate, including the relaunch after
        // onThemeChanged. With closeRequested true, back and exitToHome fully shut down until the
        // headset receiver clears it.
        initialized=true;

        AppState.presetId = 1;

        MusicService.sleepEnabled = false;

        AppState.listActivityOpen = false;

        MusicService.closeRequested = true;

        MusicService.notificationShown = false;

        MusicService.shuffle = false;

        MusicService.repeat = true;

        MusicService.balanceLevel = 250;

        AppState.monoState = 1;

        AppState.equalizerViewState = 1;

        AppState.trackChanged = false;

        AppState.exitOnResume = false;

//restore the saved playback preferences

        restorePreferences();

//retrieve intent for handling file types

        launchIntent=getIntent();
        // launchIntent and launchAction must be set before loadSongs, because its onPostExecute
        // calls handleViewIntent, which reads them.
        launchAction = launchIntent.getAction();

//create the adapter objects

        firstPageAdapter = new FirstPagerAdapter(getSupportFragmentManager());
        // The adapters are created here but attached to the pagers only in loadSongs'
        // onPostExecute, after AppState.songs has been filled.
        secondPageAdapter = new SecondPagerAdapter(getSupportFragmentManager());

//get songs

        loadSongs();

// create the receiver intent for headphone connection or disconnection

        IntentFilter intFilter =new IntentFilter("android.intent.action.HEADSET_PLUG");

        // Registered once per onCreate, not on every resume. It is unregistered by exitToHome,
        // onBackPressed or onDestroy.
        registerReceiver(headsetReceiver, intFilter);

        // An optional JSON extra is copied into the UserDetails preferences, with greetImgURL
        // stored as greetimgurl and greetMsg as greetmsg. getString throws JSONException when
        // either key is missing or the text is not valid JSON, and then commit is never reached,
        // so nothing is stored.
        String jsonstr = getIntent().getStringExtra("greetjson");

        SharedPreferences preferences = getSharedPreferences("UserDetails", Context.MODE_PRIVATE);

        if(jsonstr!=null){

            try {
                JSONObject json = new JSONObject(jsonstr);

                SharedPreferences.Editor editor = preferences.edit();

                editor.putString("greetimgurl", json.getString("greetImgURL"));
                editor.putString("greetmsg", json.getString("greetMsg"));
                editor.commit();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if(!"".equals(preferences.getString("greetimgurl",""))
                && !"".equals(preferences.getString("greetmsg","")!=null)){

        }
    }
    @Override
    protected void onDestroy() {

        Log.d(TAG, "onDestroy");

        super.onDestroy();

        // A dialog still showing at destruction is cancelled here, for example when the activity
        // finishes while loadSongs is still running.
        if(loadingDialog!=null && loadingDialog.isShowing()){
            loadingDialog.cancel();
        }


        // unbindService matches the bindService made in onStart.
        if(musicConnection!=null) {
            unbindService(musicConnection);
        }

        // The receiver may already have been unregistered by exitToHome or onBackPressed. The
        // catch absorbs the IllegalArgumentException that a second unregister throws.
        try{

            if(headsetReceiver != null)
                unregisterReceiver(headsetReceiver);

        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Reads the saved source, that source's id and the last audio id from the shared_pref file,
     * each defaulting to -1. They are final so the anonymous task below can capture them.
     */
    private void loadSongs() {

        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.shared_pref), MODE_PRIVATE);

        final int source = sharedPreferences.getInt(getString(R.string.currently_playing_from), -1);

        final int id = sharedPreferences.getInt("id", -1);

        final long audio_id = sharedPreferences.getLong("audio_id", -1);

        AppState.currentlyPlayingFrom = source;

        // The loader runs off the main thread in doInBackground. onPreExecute shows the loading
        // dialog first, and onPostExecute applies the result back on the main thread, where
        // touching views is allowed.
        new AsyncTask<Void, Void, ArrayList<Song>>() {

            @Override
            protected ArrayList<Song> doInBackground(Void... voids) {

                ArrayList<Song> tempSongs = null;

                // Source codes are 0 for all songs, 1 for an album, 2 for an artist, 3 for a genre
                // and 4 for a playlist; any other value, the -1 default included, falls back to
                // all songs. id is the album, artist, genre or playlist id for codes 1 to 4.
                switch (source) {

                    case 0:
                        Log.d(TAG, "ALL");
                        tempSongs = loadAllSongs();
                        break;

                    case 1:
                        Log.d(TAG, "ALBUMS");
                        tempSongs = loadAlbumSongs(id);
                        break;

                    case 2:
                        Log.d(TAG, "ARTISTS");
                        tempSongs = loadArtistSongs(id);
                        break;

                    case 3:
                        Log.d(TAG, "GENRES");
                        tempSongs = loadGenreSongs(id);
                        break;

                    case 4:
                        Log.d(TAG, "PLAYLISTS");
                        tempSongs = loadPlaylistSongs(id);
                        break;

                    default:
                        Log.d(TAG, "DEFAULT");
                        tempSongs = loadAllSongs();
                        break;
                }

                return tempSongs;

            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingDialog.show();
            }

            @Override
            protected void onPostExecute(ArrayList<Song> tempSongs) {
                super.onPostExecute(tempSongs);

                // With no songs, versions before API 23 only offer to close the app. API 23 and
                // later, where storage access is granted at run time, also offer the app details
                // screen, returning through request code 101. Showing the alert does not stop the
                // rest of this method, which carries on below.
                if(tempSongs == null || tempSongs.size() == 0){

                    if (Build.VERSION.SDK_INT < 23){
                        AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this)
                                .setTitle(R.string.alert)
                                .setCancelable(false)
                                .setMessage(R.string.it_seem)
                                .setPositiveButton(R.string.close_app, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        supportFinishAfterTransition();
                                    }
                                })
                                .show();
                    }else {
                        AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this)
                                .setTitle(R.string.alert)
                                .setCancelable(false)
                                .setMessage(R.string.it_seem_)
                                .setPositiveButton(R.string.go_to_setting, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // open the app settings so the user can grant the storage permission
                                        Intent intent = new Intent();
                                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        // A package-scheme Uri with this app's package name makes
                                        // the details screen open for this app.
                                        Uri uri = Uri.fromParts("package", MainActivity.this.getPackageName(), null);
                                        intent.setData(uri);
                                        startActivityForResult(intent, 101);
                                    }
                                })
                                .setNegativeButton(R.string.close_app, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        supportFinishAfterTransition();
                                    }
                                })
                                .show();
                    }
                }

                // hide, rather than dismiss, keeps the same dialog object for a later loadSongs
                // run, such as the one after returning from settings.
                loadingDialog.hide();

                // From here the list is shared through AppState.songs. handleViewIntent,
                // refreshNowPlaying and the list button all read it.
                AppState.songs = tempSongs;

                // The saved audio id is matched against Song ids to restore the last song; for
                // example, audio_id 42 held by the fourth song gives currentIndex 3. With no saved
                // id the index goes to 0. A saved id missing from the list leaves currentIndex at
                // the value restorePreferences loaded.
                if (audio_id != -1) {
                    for (int a = 0; a < AppState.songs.size(); a++) {
                        if (audio_id == AppState.songs.get(a).getId()) {
                            MusicService.currentIndex = a;
                            break;
                        }
                    }
                } else
                    MusicService.currentIndex = 0;


                // A missing player is recreated with the same listeners and a new enabled
                // equalizer on its session. Unlike onCreate, no stored band levels are applied on
                // this path.
                if (MusicService.mediaPlayer == null) {

                    MusicService.mediaPlayer = new MediaPlayer();

                    MusicService.mediaPlayer.setOnCompletionListener(AppState.musicService);

                    MusicService.mediaPlayer.setOnErrorListener(AppState.musicService);

                    MusicService.equalizer = new Equalizer(0, MusicService.mediaPlayer.getAudioSessionId());
                    MusicService.equalizer.setEnabled(true);
                } else
                    Log.d(TAG, "mplayer null");

                ((ViewPager) findViewById(R.id.viewPager1)).setAdapter(firstPageAdapter);

                ((ViewPager) findViewById(R.id.viewPager2)).setAdapter(secondPageAdapter);

                ((ViewPager) findViewById(R.id.viewPager1)).setCurrentItem(savedFirstPage);
                ((ViewPager) findViewById(R.id.viewPager2)).setCurrentItem(savedSecondPage);

                // Icons are refreshed only after the pagers have their adapters and saved
                // positions, using the current screenMode and theme index.
                updateButtonIcons();

                // A VIEW intent that started the app is matched now that the songs are loaded.
                handleViewIntent();

                // The now-playing area shows the currentIndex chosen above, or the song that a
                // VIEW intent has just selected.
                refreshNowPlaying();

            }
        }.execute();
    }
    @Override
    protected void onNewIntent(Intent intent) {

        // A newly delivered intent replaces the stored one. setIntent makes later getIntent calls
        // return it too, and handleViewIntent acts on it at once if it is a VIEW intent; that call
        // walks AppState.songs, so the list must already be loaded.
        if(intent!=null){
            setIntent(intent);
            launchIntent=intent;
            launchAction = launchIntent.getAction();


            handleViewIntent();
        }

    }

    @Override
    protected void onPause(){

        super.onPause();

        // Unregistering removes the receiver from both action filters added in onResume.
        if(pageRefreshReceiver != null)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(pageRefreshReceiver);

        if(secondPager != null && firstPager != null) {

            // The positions are kept so that onResume and loadSongs can put both pagers back on
            // the same pages.
            savedFirstPage = firstPager.getCurrentItem();
            savedSecondPage = secondPager.getCurrentItem();
        }

        AppState.inForeground=false;


    }

    @Override
    protected void onResume(){

        super.onResume();

        // The receiver object is reused across resumes. Registering it again on each resume is
        // balanced by the unregister in onPause.
        if(pageRefreshReceiver == null)
            pageRefreshReceiver = new PageRefreshReceiver();

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // One receiver with two filters: the main service action refreshes both progress and
        // visuals, while the pause action refreshes only the visuals.
        localBroadcastManager.registerReceiver(pageRefreshReceiver, new IntentFilter(ServiceKeys.serviceActionMain));
        localBroadcastManager.registerReceiver(pageRefreshReceiver, new IntentFilter(ServiceKeys.servicePauseAction));

        IntentFilter intFilter =new IntentFilter("android.intent.action.HEADSET_PLUG");

        AppState.inForeground=true;

        AppState.seekBarRefresh=1;

        // A shown notification is refreshed each time the activity returns to the foreground.
        if(MusicService.notificationShown)
            AppState.musicService.updateNotification();

        // When exitOnResume is true, this resume goes to exitToHome and all of the listener setup
        // below is skipped.
        if(AppState.exitOnResume){

            exitToHome();

        } else {

            // A VIEW intent is matched here only once songs are loaded. Before that, loadSongs
            // makes the same call when it finishes.
            if(AppState.songs!=null && AppState.songs.size()>0) {
                handleViewIntent();
            }


            // Positions are restored only on pagers that already have adapters, which loadSongs
            // attaches.
            if(firstPager.getAdapter()!=null) {
                firstPager.setCurrentItem(savedFirstPage);
            }

            if(secondPager.getAdapter()!=null) {
                secondPager.setCurrentItem(savedSecondPage);
            }


            ViewPager.OnPageChangeListener firstPageListener= new ViewPager.OnPageChangeListener() {

                @Override

                public void onPageScrollStateChanged(int state) {

                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    //ignore

                }

                @Override
                public void onPageSelected(int position) {

                }

            };

            // Both page-change listeners are empty. setOnPageChangeListener replaces any listener
            // set on an earlier resume, so they do not pile up.
            firstPager.setOnPageChangeListener(firstPageListener);

            listButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // An empty list causes a full rescan on a background task. The alert is shown
                    // when the rescan finishes and has found no songs.
                    if(AppState.songs.size()==0)
                    {
                        new AsyncTask<Void, Void, Void>() {

                            ProgressDialog progressDialog;

                            @Override
                            protected Void doInBackground(Void... voids) {
                                // Runs off the main thread. The progress dialog has already been
                                // created and shown in onPreExecute.
                                AppState.songs = loadAllSongs();
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void aVoid) {
                                super.onPostExecute(aVoid);
                                // hide runs before the empty check, so the progress dialog goes
                                // away whether or not songs were found.
                                progressDialog.hide();
                                if(AppState.songs.size()==0)
                                new AlertDialog.Builder(MainActivity.this)
                                        .setIcon(android.R.drawable.ic_dialog_alert)
                                        .setTitle(R.string.alert)
                                        .setMessage(R.string.it_seems_you_dont)
                                        .setPositiveButton(android.R.string.ok, null)
                                        .show();

                            }

                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                                progressDialog = new ProgressDialog(MainActivity.this);
                                progressDialog.setMessage(getString(R.string.fetching_songs));
                                progressDialog.show();

                            }
                        }.execute();
                    }
                    else {

                        // With songs loaded, the category list screen opens.
                        // overridePendingTransition has to follow startActivity directly for the
                        // two slide animations to apply to this switch.
                        Intent i = new Intent(getApplicationContext(), SongAndCats.class);

                        startActivity(i);

                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                    }

                }
            });

            ViewPager.OnPageChangeListener secondPageListener= new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrollStateChanged(int state) {

                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    //ignore

                }

                @Override
                public void onPageSelected(int position) {

                }

            };
            secondPager.setOnPageChangeListener(secondPageListener);

            pageToggleButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The first pager has two pages, and the button flips between them. From page
                    // 0 it moves to page 1 and shows the theme's play2_sel icon; otherwise it
                    // moves to page 0 and shows the fxselector icon. selectedIndex picks the
                    // unprefixed, pink or white drawable.
                    if(firstPager.getCurrentItem()==0) {

                        firstPager.setCurrentItem(1);

                        if(AppState.selectedIndex == 0){
                            pageToggleButton.setBackgroundResource(R.drawable.play2_sel);
                        }else if(AppState.selectedIndex == 1){
                            pageToggleButton.setBackgroundResource(R.drawable.pink_play2_sel);
                        } else {
                            pageToggleButton.setBackgroundResource(R.drawable.white_play2_sel);
                        }

                    }
                    else {

                        firstPager.setCurrentItem(0);

                        if(AppState.selectedIndex == 0){
                            pageToggleButton.setBackgroundResource(R.drawable.fxselector);
                        } else if(AppState.selectedIndex == 1){
                            pageToggleButton.setBackgroundResource(R.drawable.pink_fxselector);
                        } else {
                            pageToggleButton.setBackgroundResource(R.drawable.white_fxselector);
                        }

                    }
                    // Setting pageIconRefresh to 2 replaces the value 1 that makes
                    // refreshNowPlaying call updateButtonIcons.
                    MusicService.pageIconRefresh=2;

                }

            });
            timerButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent i = new Intent(MainActivity.this, SleepTimerActivity.class);
                    // Request code 100 comes back to onActivityResult, which takes no action for
                    // it.
                    startActivityForResult(i, 100);
                }
            });

            manualButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Each tab button moves the second pager to its page (manual 0, equalizer 1,
                    // presets 2, favorites 3) and records the matching screenMode. It then marks
                    // the icons for refresh so updateButtonIcons highlights that tab, and the next
                    // three handlers repeat this pattern.
                    secondPager.setCurrentItem(0);

                    MusicService.screenMode=MusicService.SlotIndex.first;

                    MusicService.tabIconRefresh=1;

                    updateButtonIcons();
                }
            });

            equalizerButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    secondPager.setCurrentItem(1);

                    MusicService.screenMode=MusicService.SlotIndex.second;

                    MusicService.tabIconRefresh=1;

                    updateButtonIcons();
                }
            });

            presetsButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    secondPager.setCurrentItem(2);

                    MusicService.screenMode=MusicService.SlotIndex.third;

                    MusicService.tabIconRefresh=1;

                    updateButtonIcons();
                }
            });

            favoritesButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    secondPager.setCurrentItem(3);

                    MusicService.screenMode=MusicService.SlotIndex.fourth;

                    MusicService.tabIconRefresh=1;

                    updateButtonIcons();
                }
            });
            newAppsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(MainActivity.this, NewApps.class));
                }
            });


            // Runs on every resume. While songs are still loading, AppState.songs is null and the
            // views show No Song Available until loadSongs refreshes them.
            refreshNowPlaying();

            updateButtonIcons();
        }
        Log.d(TAG, "onCreate");
    }


    // saved positions of the two pagers
    int savedFirstPage = 0, savedSecondPage = 1;

    /**
     * Handles the service's local broadcasts. Fragments are fetched by position from
     * FirstPagerAdapter, so the first pager's order must stay PlayerControlFragment at page 0 and
     * VolumeBoosterFragment at page 1.
     */
    class PageRefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if(intent.getAction().equals(ServiceKeys.serviceActionMain)){
                Log.d(TAG, "BroadCast Received");

                    PlayerControlFragment playerControlFrag = (PlayerControlFragment) ((FirstPagerAdapter) firstPager.getAdapter()).getFragment(0);
                    playerControlFrag.startProgressUpdates();

                    VolumeBoosterFragment volumeBoosterFrag = (VolumeBoosterFragment) ((FirstPagerAdapter) firstPager.getAdapter()).getFragment(1);
                    volumeBoosterFrag.loadVisual();
            } else if(intent.getAction().equals(ServiceKeys.servicePauseAction)){
                // The pause branch checks that the pager and its adapter exist first; after
                // exitToHome has set firstPager to null, it does nothing.
                if(firstPager != null && firstPager.getAdapter() != null) {

                    VolumeBoosterFragment volumeBoosterFrag = (VolumeBoosterFragment) ((FirstPagerAdapter) firstPager.getAdapter()).getFragment(1);
                    volumeBoosterFrag.loadVisual();

                }
            }

        }

    }

    @Override
    public void onStart() {

        super.onStart();

        // The service is both started and bound. startService keeps it alive after onDestroy
        // unbinds, until exitToHome or onBackPressed stops it, and BIND_AUTO_CREATE creates it for
        // the binding if needed. When the connection arrives, AppState.musicService is replaced
        // with the live instance.
        Intent playIntent = new Intent(this, MusicService.class);

        startService(playIntent);
        bindService(playIntent, musicConnection, Context.BIND_AUTO_CREATE);

    }


}
