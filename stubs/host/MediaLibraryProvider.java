/*
 * Matches only external-volume URIs. A URI for the internal volume, which Android's media provider
 * also serves, makes match throw IllegalArgumentException here.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

/**
 * Stands for the device's media library (Android's MediaStore provider, authority "media"),
 * which Robolectric lacks. A small SQLite provider for the external volume:
 * <pre>
 * external/audio/media[/#]                 songs (table audio)
 * external/audio/albums[/#]                albums, derived from the songs (view)
 * external/audio/artists[/#]               artists, derived from the songs (view)
 * external/audio/genres[/#]                genres, derived from the songs' genre (view)
 * external/audio/genres/#/members          the songs of a genre
 * external/audio/playlists[/#]             playlists (table playlists)
 * external/audio/playlists/#/members[/#]   playlist members joined with their songs
 * </pre>
 * Queries honour projection, selection, selectionArgs and sortOrder as given. Album art is not
 * kept: opening external/audio/albumart/# fails with FileNotFoundException, as for an album
 * without art. Runs and tests register it with
 * Robolectric.setupContentProvider(MediaLibraryProvider.class, "media") and add songs with
 * addSong, as a media scanner would.
 */
public class MediaLibraryProvider extends ContentProvider {

    public static final String AUTHORITY = "media";

    private static final int AUDIO = 1;
    private static final int AUDIO_ID = 2;
    private static final int ALBUMS = 3;
    private static final int ALBUMS_ID = 4;
    private static final int ARTISTS = 5;
    private static final int ARTISTS_ID = 6;
    private static final int GENRES = 7;
    private static final int GENRES_ID = 8;
    private static final int GENRE_MEMBERS = 9;
    private static final int PLAYLISTS = 10;
    private static final int PLAYLISTS_ID = 11;
    private static final int PLAYLIST_MEMBERS = 12;
    private static final int PLAYLIST_MEMBERS_ID = 13;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AUTHORITY, "external/audio/media", AUDIO);
        MATCHER.addURI(AUTHORITY, "external/audio/media/#", AUDIO_ID);
        MATCHER.addURI(AUTHORITY, "external/audio/albums", ALBUMS);
        MATCHER.addURI(AUTHORITY, "external/audio/albums/#", ALBUMS_ID);
        MATCHER.addURI(AUTHORITY, "external/audio/artists", ARTISTS);
        MATCHER.addURI(AUTHORITY, "external/audio/artists/#", ARTISTS_ID);
        MATCHER.addURI(AUTHORITY, "external/audio/genres", GENRES);
        MATCHER.addURI(AUTHORITY, "external/audio/genres/#", GENRES_ID);
        MATCHER.addURI(AUTHORITY, "external/audio/genres/#/members", GENRE_MEMBERS);
        MATCHER.addURI(AUTHORITY, "external/audio/playlists", PLAYLISTS);
        MATCHER.addURI(AUTHORITY, "external/audio/playlists/#", PLAYLISTS_ID);
        MATCHER.addURI(AUTHORITY, "external/audio/playlists/#/members", PLAYLIST_MEMBERS);
        MATCHER.addURI(AUTHORITY, "external/audio/playlists/#/members/#", PLAYLIST_MEMBERS_ID);
    }

    /**
     * album_key and artist_key are just lower-cased names here. Android's provider builds them
     * with MediaStore.Audio.keyFor, which also drops leading articles such as "the", so sorting or
     * matching on keys can differ.
     */
    private static final String[] SCHEMA = {
            // Songs. artist_id, album_id and genre_id come from the name tables below.
            "CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, title TEXT,"
                    + " _display_name TEXT, artist TEXT, artist_id INTEGER, album TEXT, album_id INTEGER,"
                    + " genre TEXT, genre_id INTEGER, duration INTEGER, is_music INTEGER NOT NULL DEFAULT 1,"
                    + " date_added INTEGER)",
            "CREATE TABLE artist_names (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE)",
            "CREATE TABLE album_names (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE)",
            "CREATE TABLE genre_names (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE)",
            "CREATE VIEW albums AS SELECT album_id AS _id, album_id, album, lower(album) AS album_key,"
                    + " max(artist) AS artist, max(artist_id) AS artist_id, NULL AS album_art,"
                    + " count(*) AS numsongs FROM audio GROUP BY album_id",
            "CREATE VIEW artists AS SELECT artist_id AS _id, artist, lower(artist) AS artist_key,"
                    + " count(DISTINCT album_id) AS number_of_albums, count(*) AS number_of_tracks"
                    + " FROM audio GROUP BY artist_id",
            "CREATE VIEW genres AS SELECT genre_id AS _id, genre AS name FROM audio"
                    + " WHERE genre_id IS NOT NULL GROUP BY genre_id",
            "CREATE VIEW genre_members AS SELECT *, _id AS audio_id FROM audio WHERE genre_id IS NOT NULL",
            "CREATE TABLE playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, _data TEXT,"
                    + " date_added INTEGER, date_modified INTEGER)",
            "CREATE TABLE audio_playlists_map (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " playlist_id INTEGER NOT NULL, audio_id INTEGER NOT NULL, play_order INTEGER NOT NULL DEFAULT 0)",
            "CREATE VIEW playlist_members AS SELECT m._id AS _id, m.playlist_id AS playlist_id,"
                    + " m.audio_id AS audio_id, m.play_order AS play_order, a._data AS _data, a.title AS title,"
                    + " a._display_name AS _display_name, a.artist AS artist, a.artist_id AS artist_id,"
                    + " a.album AS album, a.album_id AS album_id, a.genre AS genre, a.genre_id AS genre_id,"
                    + " a.duration AS duration, a.is_music AS is_music, a.date_added AS date_added"
                    + " FROM audio_playlists_map m JOIN audio a ON a._id = m.audio_id",
            // A deleted song leaves its playlists; a deleted playlist takes its members with it.
            "CREATE TRIGGER audio_cleanup AFTER DELETE ON audio BEGIN"
                    + " DELETE FROM audio_playlists_map WHERE audio_id = old._id; END",
            "CREATE TRIGGER playlists_cleanup AFTER DELETE ON playlists BEGIN"
                    + " DELETE FROM audio_playlists_map WHERE playlist_id = old._id; END",
    };

    private SQLiteOpenHelper helper;

    /**
     * Adds one song as a media scanner would (through the provider) and returns its URI. album_id,
     * artist_id and genre_id are assigned from the names; a null genre leaves the song out of
     * every genre.
     */
    public static Uri addSong(ContentResolver resolver, String path, String title, String artist,
                              String album, String genre, long durationMs) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DATA, path);
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        values.put(MediaStore.Audio.Media.ALBUM, album);
        values.put("genre", genre);
        values.put(MediaStore.Audio.Media.DURATION, durationMs);
        values.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        return resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "media_library.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String statement : SCHEMA) {
                    db.execSQL(statement);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        String defaultSort = null;
        switch (match(uri)) {
            case AUDIO:
            case AUDIO_ID:
                builder.setTables("audio");
                break;
            case ALBUMS:
            case ALBUMS_ID:
                builder.setTables("albums");
                break;
            case ARTISTS:
            case ARTISTS_ID:
                builder.setTables("artists");
                break;
            case GENRES:
            case GENRES_ID:
                builder.setTables("genres");
                break;
            case GENRE_MEMBERS:
                builder.setTables("genre_members");
                builder.appendWhere("genre_id = " + listId(uri));
                break;
            case PLAYLISTS:
            case PLAYLISTS_ID:
                builder.setTables("playlists");
                break;
            case PLAYLIST_MEMBERS:
            case PLAYLIST_MEMBERS_ID:
                builder.setTables("playlist_members");
                builder.appendWhere("playlist_id = " + listId(uri));
                defaultSort = MediaStore.Audio.Playlists.Members.PLAY_ORDER;
                break;
        }
        if (isItem(uri)) {
            builder.appendWhere((match(uri) == PLAYLIST_MEMBERS_ID ? " AND " : "") + "_id = " + ContentUris.parseId(uri));
        }
        // The cursor gets no notification URI, and no insert, update or delete calls notifyChange,
        // unlike Android's media provider, so content observers and loaders are not told of
        // changes.
        return builder.query(helper.getReadableDatabase(), projection, selection, selectionArgs,
                null, null, TextUtils.isEmpty(sortOrder) ? defaultSort : sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues row = new ContentValues(values);
        long now = System.currentTimeMillis() / 1000;
        long id;
        switch (match(uri)) {
            case AUDIO:
                String artist = row.getAsString(MediaStore.Audio.Media.ARTIST);
                String album = row.getAsString(MediaStore.Audio.Media.ALBUM);
                String genre = row.getAsString("genre");
                if (artist == null) {
                    artist = MediaStore.UNKNOWN_STRING;
                }
                if (album == null) {
                    album = MediaStore.UNKNOWN_STRING;
                }
                row.put(MediaStore.Audio.Media.ARTIST, artist);
                row.put(MediaStore.Audio.Media.ARTIST_ID, nameId(db, "artist_names", artist));
                row.put(MediaStore.Audio.Media.ALBUM, album);
                row.put(MediaStore.Audio.Media.ALBUM_ID, nameId(db, "album_names", album));
                // A song has at most one genre here, taken from its genre value. Android's
                // provider keeps genre membership in a separate map, so there a song can belong to
                // several genres.
                if (genre != null) {
                    row.put("genre_id", nameId(db, "genre_names", genre));
                }
                String path = row.getAsString(MediaStore.Audio.Media.DATA);
                if (path != null && !row.containsKey(MediaStore.Audio.Media.DISPLAY_NAME)) {
                    row.put(MediaStore.Audio.Media.DISPLAY_NAME, path.substring(path.lastIndexOf('/') + 1));
                }
                if (!row.containsKey(MediaStore.Audio.Media.DATE_ADDED)) {
                    row.put(MediaStore.Audio.Media.DATE_ADDED, now);
                }
                id = db.insert("audio", null, row);
                break;
            case PLAYLISTS:
                if (!row.containsKey(MediaStore.Audio.Playlists.DATE_ADDED)) {
                    row.put(MediaStore.Audio.Playlists.DATE_ADDED, now);
                }
                row.put(MediaStore.Audio.Playlists.DATE_MODIFIED, now);
                id = db.insert("playlists", null, row);
                break;
            case PLAYLIST_MEMBERS:
                row.put(MediaStore.Audio.Playlists.Members.PLAYLIST_ID, listId(uri));
                id = db.insert("audio_playlists_map", null, row);
                break;
            default:
                throw new UnsupportedOperationException("Invalid URI " + uri);
        }
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(table(uri), values, where(uri, selection), selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete(table(uri), where(uri, selection), selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // Always null here, whereas Android's media provider returns a MIME type for each URI.
        return null;
    }

    private static int match(Uri uri) {
        int code = MATCHER.match(uri);
        if (code == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URL " + uri);
        }
        return code;
    }

    private static boolean isItem(Uri uri) {
        switch (match(uri)) {
            case AUDIO_ID:
            case ALBUMS_ID:
            case ARTISTS_ID:
            case GENRES_ID:
            case PLAYLISTS_ID:
            case PLAYLIST_MEMBERS_ID:
                return true;
            default:
                return false;
        }
    }

    /** The genre or playlist id of a members URI. */
    private static long listId(Uri uri) {
        return Long.parseLong(uri.getPathSegments().get(3));
    }

    /** The table that updates and deletes on this URI write to (albums, artists, genres are derived). */
    private static String table(Uri uri) {
        switch (match(uri)) {
            case AUDIO:
            case AUDIO_ID:
                return "audio";
            case PLAYLISTS:
            case PLAYLISTS_ID:
                return "playlists";
            case PLAYLIST_MEMBERS:
            case PLAYLIST_MEMBERS_ID:
                return "audio_playlists_map";
            default:
                throw new UnsupportedOperationException("Invalid URI " + uri);
        }
    }

    /** The caller's selection, narrowed to the playlist and/or the item the URI names. */
    private static String where(Uri uri, String selection) {
        StringBuilder where = new StringBuilder();
        int code = match(uri);
        if (code == PLAYLIST_MEMBERS || code == PLAYLIST_MEMBERS_ID) {
            where.append("playlist_id = ").append(listId(uri));
        }
        if (isItem(uri)) {
            if (where.length() > 0) {
                where.append(" AND ");
            }
            where.append("_id = ").append(ContentUris.parseId(uri));
        }
        if (!TextUtils.isEmpty(selection)) {
            if (where.length() > 0) {
                where.append(" AND (").append(selection).append(")");
            } else {
                where.append(selection);
            }
        }
        return where.length() > 0 ? where.toString() : null;
    }

    /** The id of a name in one of the name tables, added if new. */
    private static long nameId(SQLiteDatabase db, String table, String name) {
        Cursor cursor = db.query(table, new String[]{"_id"}, "name = ?", new String[]{name}, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } finally {
            cursor.close();
        }
        ContentValues values = new ContentValues();
        values.put("name", name);
        return db.insert(table, null, values);
    }
}
