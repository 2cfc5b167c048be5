/*
 * Handles the notification's button broadcasts by driving the running MusicService through
 * AppState.musicService and its static state. Previous and next change tracks, pause toggles the
 * play state, close pauses and opens the main screen, and open brings the main screen forward.
 * Track changes also show a now-playing view through PlayerControlFragment.notifier, using the
 * current song and theme. Every action except open is ignored while AppState.musicService is null.
 */
package com.bradelin.volumebasebooster;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class MyBroadCastReceiver extends BroadcastReceiver {

    public void updateCurrentUri() {
        try {
            MusicService.currentUri = Uri.parse(AppState.songs.get(MusicService.currentIndex).getAlbumArtUri());
        } catch (Exception e1) {
        }
    }

    /**
     * Runs only when currentIndex is inside a non-empty list; the icon follows the same three-way
     * theme choice by selectedIndex as the service's notification layouts.
     */
    public void showTrackNotification() {
        if(AppState.songs.size() != 0 && AppState.songs.size() > MusicService.currentIndex) {
            updateCurrentUri();
            if(AppState.selectedIndex == 0) {
                PlayerControlFragment.notifier.showNowPlaying(AppState.songs.get(MusicService.currentIndex).getTitle(),
                        AppState.songs.get(MusicService.currentIndex).getArtist(), MusicService.currentUri, R.drawable.fxn);
            }
            else if(AppState.selectedIndex == 1) {
                PlayerControlFragment.notifier.showNowPlaying(AppState.songs.get(MusicService.currentIndex).getTitle(),
                        AppState.songs.get(MusicService.currentIndex).getArtist(), MusicService.currentUri, R.drawable.pink_fxn);
            }
            else {
                PlayerControlFragment.notifier.showNowPlaying(AppState.songs.get(MusicService.currentIndex).getTitle(),
                        AppState.songs.get(MusicService.currentIndex).getArtist(), MusicService.currentUri, R.drawable.white_fxn);
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A toast appears for every broadcast received, before the action is checked.
        Toast.makeText(context, "received",Toast.LENGTH_SHORT).show();
        String action = intent.getAction();

        // The action strings match those set in MusicService.updateNotification, and the
        // comparison ignores case.
        if ( "com.example.volumebasebooster.ACTION_PREV".equalsIgnoreCase(action) ) {
            // moves to the previous song in the playlist
            if(AppState.musicService != null) {
                AppState.musicService.playPrevious();
                showTrackNotification();
                AppState.musicService.updateNotification();
                context.sendBroadcast(new Intent("change"));
            }
        } else if ( "com.example.volumebasebooster.ACTION_PAUSE".equalsIgnoreCase(action) ) {
            // toggles between pause and play
            if(AppState.musicService != null) {
                AppState.musicService.togglePause();
                // Checked after togglePause: if the result is a pause, it is marked as the user's,
                // so the service's call-idle handler will not resume it.
                if(MusicService.playbackState.equals(MusicService.PlaybackState.pause)) {
                    MusicService.pauseMode = MusicService.StartMode.userChoice;
                    AppState.serviceBound = false;
                }
                AppState.seekBarRefresh = 1;
                AppState.musicService.updateNotification();
                context.sendBroadcast(new Intent("change"));
            }
        } else if ( "com.example.volumebasebooster.ACTION_NEXT".equalsIgnoreCase(action) ) {
            // moves to the next song in the playlist
            if(AppState.musicService != null) {
                AppState.musicService.playNext();
                showTrackNotification();
                AppState.musicService.updateNotification();
                context.sendBroadcast(new Intent("change"));
            }
        } else if ( "com.example.volumebasebooster.ACTION_CLOSE".equalsIgnoreCase(action) ) {
            // pauses playback and brings up the main activity
            if(AppState.musicService != null) {
                MusicService.pauseMode = MusicService.StartMode.userChoice;
                // Toggles only while playing, because togglePause would otherwise resume playback.
                if(MusicService.playbackState.equals(MusicService.PlaybackState.play)) {
                    AppState.musicService.togglePause();
                }
                AppState.exitOnResume = true;
                MusicService.closeRequested = true;
                Intent startActIntent=new Intent(context, MainActivity.class);
                startActIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a receiver's
                // context.
                context.startActivity(startActIntent);
            }
        }
        else if ( "com.example.volumebasebooster.ACTION_OPEN".equalsIgnoreCase(action)) {
            // ACTION_CLOSE_SYSTEM_DIALOGS collapses the notification shade so the opened activity
            // is visible.
            ExampleApplication.getContext().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            Intent startActIntent=new Intent(context, MainActivity.class);
            startActIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(startActIntent);
        }

    }

}
