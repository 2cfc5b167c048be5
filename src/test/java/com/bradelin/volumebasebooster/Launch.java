package com.bradelin.volumebasebooster;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Starts MainActivity from the launcher, as a user does, and lets its background work finish. */
final class Launch {

    private Launch() {
    }

    /** Adds each title as a song by artist "Artist N" (N its place), 3 s long, under /music/. */
    static void songs(String... titles) {
        for (int n = 0; n < titles.length; n++) {
            AppHost.addSong("/music/" + titles[n] + ".wav", titles[n], "Artist " + n, "Album " + n, "Genre " + n, 3000);
        }
    }

    static ActivityController<MainActivity> main(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        return controller;
    }

    static MainActivity main() {
        return main(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
