package com.bradelin.volumebasebooster;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a device would, with Robolectric as its host: the music folder given as
 * -Dmusic=DIR (default samples/music) fills the media library, then MainActivity starts from the
 * launcher. Prints what the main screen shows and saves a screenshot (-Dshot=FILE, default
 * target/main-screen.png). Run: mvn -q test -Dtest=AppStart [-Dmusic=DIR]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppHost.install();
        File music = new File(System.getProperty("music", "samples/music"));
        System.out.println("songs found in " + music + ": " + AppHost.scan(music));

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        // Robolectric only records startService; the system would create the service it asks for.
        Robolectric.buildService(MusicService.class, shadowOf(activity).getNextStartedService()).create();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("song:   " + ((TextView) activity.findViewById(R.id.songname)).getText());
        System.out.println("artist: " + ((TextView) activity.findViewById(R.id.artistname)).getText());

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(bitmap));
        File shot = new File(System.getProperty("shot", "target/main-screen.png"));
        try (FileOutputStream out = new FileOutputStream(shot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + shot.getAbsolutePath());
    }
}
