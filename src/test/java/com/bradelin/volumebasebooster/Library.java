package com.bradelin.volumebasebooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Opens the library as MainActivity's list button does, and reads and taps its rows. */
final class Library {

    private Library() {
    }

    /** Taps the list button on the main screen and starts the activity it asks for. */
    static SongAndCats open(MainActivity main) {
        main.findViewById(R.id.listsong).performClick();
        return start(SongAndCats.class, main);
    }

    /** Starts the activity that the given activity asked for last. */
    static <T extends Activity> T start(Class<T> type, Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        Launch.idle();
        return activity;
    }

    /** Selects the library tab at this position, as a tap on it does, and returns its list. */
    static RecyclerView tab(SongAndCats library, int position) {
        ((TabLayout) library.findViewById(R.id.tabs)).getTabAt(position).select();
        Launch.idle();
        return list(library);
    }

    /** The list of the open library tab. */
    static RecyclerView list(SongAndCats library) {
        ViewPager pager = (ViewPager) library.findViewById(R.id.container);
        ItemFragment page = (ItemFragment) ((CachedFragmentPagerAdapter) pager.getAdapter()).getFragment(pager.getCurrentItem());
        return (RecyclerView) page.getView().findViewById(R.id.list);
    }

    /** The names shown in the list's rows, top to bottom. */
    static List<String> names(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = (TextView) row.findViewById(R.id.litem1);
            if (name == null) {
                name = (TextView) row.findViewById(R.id.album_name);
            }
            names.add(name.getText().toString());
        }
        return names;
    }

    /** Taps the row that shows this name. */
    static void tap(RecyclerView list, String name) {
        int row = names(list).indexOf(name);
        list.getChildAt(row).performClick();
        Launch.idle();
    }

    /** Picks an item of the activity's toolbar menu, as a tap on it does. */
    static void menu(Activity activity, int id) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        Launch.idle();
    }

    /** The titles of the playing queue. */
    static List<String> queue() {
        return titles(AppState.songs);
    }

    /** Checks that the player plays this file. */
    static void assertPlays(String path) {
        assertEquals(DataSource.toDataSource(path), shadowOf(MusicService.mediaPlayer).getDataSource());
        assertTrue(MusicService.mediaPlayer.isPlaying());
    }
    /** Adds a playlist to the media library with the songs of these titles, in this order. */
    static long playlist(String name, String... titles) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Playlists.NAME, name);
        long id = ContentUris.parseId(resolver().insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values));
        for (int n = 0; n < titles.length; n++) {
            ContentValues member = new ContentValues();
            member.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, songId(titles[n]));
            member.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, n);
            resolver().insert(MediaStore.Audio.Playlists.Members.getContentUri("external", id), member);
        }
        return id;
    }

    static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Presses on view (inside list), optionally holds for a long press, moves by dx, dy in steps and lets go. */
    static void drag(RecyclerView list, View view, boolean hold, float dx, float dy) {
        int[] at = new int[2];
        int[] origin = new int[2];
        view.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        float x = at[0] - origin[0] + view.getWidth() / 2f;
        float y = at[1] - origin[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(list, down, MotionEvent.ACTION_DOWN, x, y);
        if (hold) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        for (int step = 1; step <= 5; step++) {
            touch(list, down, MotionEvent.ACTION_MOVE, x + dx * step / 5, y + dy * step / 5);
        }
        touch(list, down, MotionEvent.ACTION_UP, x + dx, y + dy);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void touch(RecyclerView list, long down, int action, float x, float y) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Taps the item with this id in the popup menu that is showing. */
    static void chooseMenuItem(Activity activity, int itemId) {
        ListView menu = (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((MenuItem) menu.getAdapter().getItem(i)).getItemId() == itemId) {
                menu.performItemClick(null, i, i);
            }
        }
        Launch.idle();
    }

    /** The first view of this kind under root, or null. */
    static <T extends View> T find(View root, Class<T> kind) {
        if (kind.isInstance(root)) {
            return kind.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), kind);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    /** Saves the queue's source as a closed app leaves it, so the next start loads it. */
    static void savedSource(int source, long id) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getString(R.string.shared_pref), Activity.MODE_PRIVATE).edit()
                .putInt(app.getString(R.string.currently_playing_from), source).putInt("id", (int) id).commit();
    }

    /** Saves the song that was current when the app closed. */
    static void savedSong(String title) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getString(R.string.shared_pref), Activity.MODE_PRIVATE).edit()
                .putLong("audio_id", songId(title)).commit();
    }

    static long albumId(String title) {
        return column(title, MediaStore.Audio.Media.ALBUM_ID);
    }

    static long songId(String title) {
        return column(title, "_id");
    }

    private static long column(String title, String column) {
        Cursor c = resolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{column}, "title = ?", new String[]{title}, null);
        c.moveToFirst();
        long id = c.getLong(0);
        c.close();
        return id;
    }

    /** The names of the playlists in the media library, by name. */
    static List<String> playlistNames() {
        return strings(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, MediaStore.Audio.Playlists.NAME, null, MediaStore.Audio.Playlists.NAME);
    }

    static long playlistId(String name) {
        Cursor c = resolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "name = ?", new String[]{name}, null);
        c.moveToFirst();
        long id = c.getLong(0);
        c.close();
        return id;
    }

    /** The titles of a playlist's members, in play order. */
    static List<String> members(long playlistId) {
        return strings(MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId), MediaStore.Audio.Media.TITLE, null, null);
    }

    static List<String> titles(List<Song> songs) {
        List<String> titles = new ArrayList<>();
        for (Song song : songs) {
            titles.add(song.getTitle());
        }
        return titles;
    }

    private static List<String> strings(Uri uri, String column, String selection, String order) {
        List<String> values = new ArrayList<>();
        Cursor c = resolver().query(uri, new String[]{column}, selection, null, order);
        while (c.moveToNext()) {
            values.add(c.getString(0));
        }
        c.close();
        return values;
    }
}
