package com.bradelin.volumebasebooster;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

import host.MediaLibraryProvider;

/**
 * The host's part of a device, under Robolectric: the media library, the player's knowledge of each
 * file, and a music service that, as on a device, gives no binder (MusicService.onBind is null).
 * The device's equalizer is DeviceEqualizer, named in robolectric.properties.
 */
public final class AppHost {

    private AppHost() {
    }

    /**
     * Registers the media library stand-in and makes MusicService unbindable, as on a device, where
     * unbinding calls no onServiceDisconnected either.
     * Background tasks run as they are started, so that their results are there when the main
     * looper idles.
     */
    public static Application install() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Robolectric.setupContentProvider(MediaLibraryProvider.class, "media");
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, MusicService.class));
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        return app;
    }

    /** Adds one song to the library and tells the player about its file. */
    public static void addSong(String path, String title, String artist, String album, String genre, long durationMs) {
        MediaLibraryProvider.addSong(RuntimeEnvironment.getApplication().getContentResolver(),
                path, title, artist, album, genre, durationMs);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo((int) durationMs, 0));
    }

    /**
     * Scans a folder as a media scanner does for files without tags: the title is the file name,
     * the album the folder's name, the artist unknown; the duration comes from the file's header.
     * Files that Java's sound API cannot read are left out.
     */
    public static int scan(File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return 0;
        }
        java.util.Arrays.sort(files);
        int added = 0;
        for (File file : files) {
            try {
                AudioFileFormat format = AudioSystem.getAudioFileFormat(file);
                long durationMs = (long) (format.getFrameLength() * 1000L / format.getFormat().getFrameRate());
                String name = file.getName().replaceFirst("\\.[^.]*$", "");
                addSong(file.getAbsolutePath(), name, "<unknown>", folder.getName(), "<unknown>", durationMs);
                added++;
            } catch (Exception e) {
                System.out.println("left out " + file + ": " + e.getMessage());
            }
        }
        return added;
    }
}
