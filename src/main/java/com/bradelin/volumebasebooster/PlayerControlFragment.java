/*
 * Shows the player's control panel: play/pause, next, previous, repeat, shuffle, a seek bar and a
 * "current/total" time label. All of it is wired to static playback state kept in MusicService and
 * AppState rather than to fields passed in. One of three colour-themed layouts and icon sets is
 * picked from AppState.selectedIndex: 0, 1, or any other value for the third. onAttach keeps the
 * host activity as a static notifier, and onCreateView inflates the layout, binds the views and
 * attaches the listeners. onResume starts a once-per-second UI-thread loop that calls
 * updateProgress while the player is playing, and onPause and onDestroy cancel it.
 * AppState.seekBarRefresh links the parts: actions that change track or state set it to 1, and the
 * next progress tick resets the seek bar maximum and play icon, then sets it to 2.
 */
package com.bradelin.volumebasebooster;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class PlayerControlFragment extends Fragment {
    public static int layoutVariant = 1;

    ImageButton playButton;
    /**
     * Incremented and logged on every updateProgress call, so the log shows how many progress
     * ticks have run.
     */
    int updateCount = 0;
    /**
     * Set to 1 in onPause and 2 in onResume.
     */
    int resumeState = 0;
    ImageButton previousButton;
    ImageButton nextButton;
    SeekBar seekBar;
    ImageButton repeatButton;
    ImageButton shuffleButton;
    TextView timeText;
    /**
     * Runs the progress loop. onDestroy sets it to null, and startProgressUpdates creates a new
     * one if it finds it null.
     */
    private Handler handler = new Handler();

    /**
     * Both time strings are joined as current + "/" + total for the label. Each starts at "00:00"
     * until playback data is read.
     */
    String currentTime = "00:00";
    String totalTime = "00:00";
    private boolean userPaused = false;
    /**
     * Static, so every instance shares the host set by the latest onAttach. updateNotification
     * skips the refresh while it is null.
     */
    public static PlaybackNotifier notifier;
    MainActivity activity;

    /**
     * The host activity must implement this, because onAttach casts it and a host without it fails
     * there with a ClassCastException.
     */
    interface PlaybackNotifier {
        void showNowPlaying(String title, String artist, Uri uri, int iconResId);
    }

    /**
     * Starts playback through the service, then seeks to the stored pause position, so playback
     * continues where it stopped. The meta-change broadcast is sent only when currentIndex points
     * inside AppState.songs.
     */
    public void resumeCurrentSong() {
        AppState.musicService.startPlayback();
        MusicService.mediaPlayer.seekTo(MusicService.pausedPosition);

        if(AppState.songs.size() > MusicService.currentIndex) {
            MusicService.broadcastMetaChanged(AppState.songs.get(MusicService.currentIndex));
        }
    }

    /**
     * The runnable calls updateProgress and reposts itself with a 1000 ms delay only while the
     * player reports playing. So the chain ends by itself once playback stops, and in this class
     * only onResume starts it again.
     */
    public void startProgressUpdates() {
        this.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlayerControlFragment.this.updateProgress();
                if(MusicService.mediaPlayer.isPlaying()) {
                    // onDestroy sets the handler to null, so a runnable still running afterwards
                    // would otherwise fail here.
                    if(PlayerControlFragment.this.handler == null) {
                        PlayerControlFragment.this.handler = new Handler();
                    }

                    PlayerControlFragment.this.handler.postDelayed(this, 1000);
                }

            }
        });
    }

    /**
     * Chooses one of two display paths: paused shows the stored pause position, and playing shows
     * the player's live position. When the state is idle, or the player is not playing, nothing
     * but the pending notification refresh happens.
     */
    public void updateProgress() {
        // trackChanged works here as a one-shot flag: it triggers one notification refresh and
        // is then cleared.
        if(AppState.trackChanged) {
            this.updateNotification();
            AppState.trackChanged = false;
        }

        Log.d("counter", String.valueOf(this.updateCount++));
        // While paused the player's position is not used. pausedPosition is the value the seek
        // listener and resumeCurrentSong work with, so the label and bar show that value.
        if(MusicService.playbackState.equals(MusicService.PlaybackState.pause)) {
            this.currentTime = MusicService.formatMillis(String.valueOf(MusicService.pausedPosition));
            this.timeText.setText(this.currentTime + "/" + this.totalTime);
            // Set on every paused tick, not only once.
            MusicService.closeRequested = true;
            // Theme choice used throughout: 0 picks the first drawable set, 1 the pink set, and
            // any other value the white set.
            if(AppState.selectedIndex == 0) {
                this.playButton.setBackgroundResource(R.drawable.playselector);
            } else if(AppState.selectedIndex == 1) {
                this.playButton.setBackgroundResource(R.drawable.pink_playselector);
            } else {
                this.playButton.setBackgroundResource(R.drawable.white_playselector);
            }

            // Progress and maximum are both in milliseconds, because the maximum comes from the
            // track duration in ms.
            this.seekBar.setProgress(MusicService.pausedPosition);
        } else if(!MusicService.playbackState.equals(MusicService.PlaybackState.idle) && MusicService.mediaPlayer.isPlaying()) {
            this.currentTime = MusicService.formatPosition();
            this.seekBar.setProgress(MusicService.mediaPlayer.getCurrentPosition());
            this.totalTime = MusicService.formatDuration();
            this.timeText.setText(this.currentTime + "/" + this.totalTime);

            // Runs once per refresh request rather than every second. For example, after a next
            // click sets the flag to 1, the first tick sets the maximum to the new track's
            // duration and the pause icon, then sets the flag to 2 so later ticks skip this.
            if(AppState.seekBarRefresh == 1 && MusicService.mediaPlayer.isPlaying()) {
                this.seekBar.setMax(MusicService.mediaPlayer.getDuration());
                if(AppState.selectedIndex == 0) {
                    this.playButton.setBackgroundResource(R.drawable.pauseselector);
                } else if(AppState.selectedIndex == 1) {
                    this.playButton.setBackgroundResource(R.drawable.pink_pauseselector);
                } else {
                    this.playButton.setBackgroundResource(R.drawable.white_pauseselector);
                }

                AppState.seekBarRefresh = 2;
            }
        }

    }

    /**
     * Uses "No Song Available" for both title and artist when the list is empty or currentIndex is
     * past its end. It picks the small icon by theme and passes the current URI through unchanged.
     */
    public void updateNotification() {
        String songTitle = "No Song Available";
        String songArtist = "No Song Available";
        Log.d("UpperOne", "Current song pos : " + MusicService.currentIndex + " Size : " + AppState.songs.size());
        if(AppState.songs.size() > 0 && MusicService.currentIndex < AppState.songs.size()) {
            songTitle = AppState.songs.get(MusicService.currentIndex).getTitle();
            songArtist = AppState.songs.get(MusicService.currentIndex).getArtist();
        }

        if(notifier != null) {
            if(AppState.selectedIndex == 0) {
                notifier.showNowPlaying(songTitle, songArtist, MusicService.currentUri, R.drawable.fxn);
            } else if(AppState.selectedIndex == 1) {
                notifier.showNowPlaying(songTitle, songArtist, MusicService.currentUri, R.drawable.pink_fxn);
            } else {
                notifier.showNowPlaying(songTitle, songArtist, MusicService.currentUri, R.drawable.white_fxn);
            }
        }

    }

    @Override
    public void onAttach(Activity act) {
        super.onAttach(act);
        notifier = (PlaybackNotifier) act;
        this.activity = (MainActivity)act;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        if(AppState.selectedIndex == 0) {
            view = inflater.inflate(R.layout.upper_one, container, false);
        } else if(AppState.selectedIndex == 1) {
            view = inflater.inflate(R.layout.pink_upper_one, container, false);
        } else {
            view = inflater.inflate(R.layout.white_upper_one, container, false);
        }

        AppState.seekBarRefresh = 1;
        AppState.applicationContext = this.getActivity().getApplicationContext();
        AppState.packageName = this.getActivity().getPackageName();
        AppState.playerActivity = this.getActivity();
        this.nextButton = (ImageButton)view.findViewById(R.id.imageButton3);
        this.playButton = (ImageButton)view.findViewById(R.id.imageButton2);
        this.previousButton = (ImageButton)view.findViewById(R.id.imageButton1);
        this.seekBar = (SeekBar)view.findViewById(R.id.seekBar1);
        this.repeatButton = (ImageButton)view.findViewById(R.id.imageButton5);
        this.shuffleButton = (ImageButton)view.findViewById(R.id.imageButton4);
        this.timeText = (TextView)view.findViewById(R.id.textView1);
        // Only the playing state changes the icon here. Other states keep whatever the inflated
        // layout shows.
        if(MusicService.playbackState.equals(MusicService.PlaybackState.play)) {
            if(AppState.selectedIndex == 0) {
                this.playButton.setBackgroundResource(R.drawable.pauseselector);
            } else if(AppState.selectedIndex == 1) {
                this.playButton.setBackgroundResource(R.drawable.pink_pauseselector);
            } else {
                this.playButton.setBackgroundResource(R.drawable.white_pauseselector);
            }
        }

        // When currentIndex is out of range for the list, the view is returned before any listener
        // is attached, so the controls in that view do nothing.
        if(AppState.songs != null) {
            if(AppState.songs.size() <= MusicService.currentIndex) {
                return view;
            }

            int intSeekMax = 0;

            // The song duration is a string of milliseconds. If it cannot be parsed, the maximum
            // stays 0 and the failure is only logged.
            try {
                intSeekMax = Integer.parseInt(AppState.songs.get(MusicService.currentIndex).getDuration());
            } catch (Exception e) {
                Log.e("UpperOne", e.getMessage());
            }

            this.seekBar.setMax(intSeekMax);
            this.seekBar.setProgress(MusicService.pausedPosition);

            // Any exception while formatting leaves the label as inflated.
            try {
                this.currentTime = MusicService.formatMillis(String.valueOf(MusicService.pausedPosition));
                this.totalTime = MusicService.formatMillis(AppState.songs.get(MusicService.currentIndex).getDuration());
                this.timeText.setText(this.currentTime + "/" + this.totalTime);
            } catch (Exception e) {
            }

            // Sets the repeat icon from MusicService.repeat for each theme, using the same pairs
            // that the click listener and onResume use.
            if(MusicService.repeat) {
                if(AppState.selectedIndex == 0) {
                    this.repeatButton.setBackgroundResource(R.drawable.repeaton);
                } else if(AppState.selectedIndex == 1) {
                    this.repeatButton.setBackgroundResource(R.drawable.pink_repeaton);
                } else {
                    this.repeatButton.setBackgroundResource(R.drawable.white_repeatoff);
                }
            } else if(AppState.selectedIndex == 0) {
                this.repeatButton.setBackgroundResource(R.drawable.repeatoff);
            } else if(AppState.selectedIndex == 1) {
                this.repeatButton.setBackgroundResource(R.drawable.pink_repeatoff);
            } else {
                this.repeatButton.setBackgroundResource(R.drawable.white_repeaton);
            }

            // Turning repeat either way always turns shuffle off first. Only the flag and icon
            // change there: AppState.songs keeps its current order and songList is left as it is.
            this.repeatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    if(MusicService.shuffle) {
                        if(AppState.selectedIndex == 0) {
                            PlayerControlFragment.this.shuffleButton.setBackgroundResource(R.drawable.shuffleoff);
                        } else if(AppState.selectedIndex == 1) {
                            PlayerControlFragment.this.shuffleButton.setBackgroundResource(R.drawable.pink_shuffleoff);
                        } else {
                            PlayerControlFragment.this.shuffleButton.setBackgroundResource(R.drawable.white_shuffleoff);
                        }

                        MusicService.shuffle = false;
                    }

                    // The icon is chosen from the value after the toggle, so it shows the new
                    // state.
                    MusicService.repeat = !MusicService.repeat;
                    if(!MusicService.repeat) {
                        if(AppState.selectedIndex == 0) {
                            PlayerControlFragment.this.repeatButton.setBackgroundResource(R.drawable.repeatoff);
                        } else if(AppState.selectedIndex == 1) {
                            PlayerControlFragment.this.repeatButton.setBackgroundResource(R.drawable.pink_repeatoff);
                        } else {
                            PlayerControlFragment.this.repeatButton.setBackgroundResource(R.drawable.white_repeaton);
                        }
                    } else if(AppState.selectedIndex == 0) {
                        PlayerControlFragment.this.repeatButton.setBackgroundResource(R.drawable.repeaton);
                    } else if(AppState.selectedIndex == 1) {
                        PlayerControlFragment.this.repeatButton.setBackgroundResource(R.drawable.pink_repeaton);
                    } else {
                        PlayerControlFragment.this.repeatButton.setBackgroundResource(R.drawable.white_repeatoff);
                    }

                }
            });
            // Toggles shuffle. Turning it on shuffles AppState.songs in place, and turning it off
            // restores the saved order when possible. Either way it ends by forcing repeat on.
            this.shuffleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    MusicService.shuffle = !MusicService.shuffle;
                    if(MusicService.shuffle) {
                        if(AppState.songs.size() > 0) {
                            // Keep the original order so it can be restored when shuffle is turned off
                            if(AppState.songList == null || AppState.songList.size() == 0) {
                                AppState.songList = new ArrayList<Song>();
                                AppState.songList.addAll(AppState.songs);
                            }

                            // The current song is taken before shuffling so that currentIndex can
                            // follow it. For example, a song at index 3 that lands at index 7 sets
                            // currentIndex to 7, and the same song keeps playing.
                            Song currSong = AppState.songs.get(MusicService.currentIndex);
                            // The nanoTime seed gives a different order on each press.
                            long seed = System.nanoTime();
                            Collections.shuffle(AppState.songs, new Random(seed));
                            MusicService.currentIndex = AppState.songs.indexOf(currSong);
                            // If nothing is playing, a simulated play click starts the current
                            // song, which now has its shuffled index.
                            if(MusicService.playbackState.equals(MusicService.PlaybackState.idle) || MusicService.playbackState.equals(MusicService.PlaybackState.pause)) {
                                PlayerControlFragment.this.playButton.performClick();
                            }
                        }
                    } else if(AppState.songList != null && AppState.songList.size() > 0) {
                        // Restores only when both lists hold the same number of songs. The playing
                        // song is then found again by id, and if no id matches, currentIndex is
                        // left unchanged. When the sizes differ, the saved order is dropped and
                        // the shuffled list stays.
                        if(AppState.songList.size() == AppState.songs.size()) {
                            long songId = AppState.songs.get(MusicService.currentIndex).getId();
                            AppState.songs.clear();
                            AppState.songs.addAll(AppState.songList);
                            // Clearing and nulling songList means the next shuffle-on press takes
                            // a fresh copy of the order.
                            AppState.songList.clear();
                            AppState.songList = null;

                            // Linear search that stops at the first song with a matching id.
                            for(int songIdx = 0; songIdx < AppState.songs.size(); ++songIdx) {
                                if(AppState.songs.get(songIdx).getId() == songId) {
                                    MusicService.currentIndex = songIdx;
                                    break;
                                }
                            }
                        } else {
                            AppState.songList.clear();
                            AppState.songList = null;
                        }
                    }

                    if(MusicService.shuffle) {
                        if(AppState.selectedIndex == 0) {
                            PlayerControlFragment.this.shuffleButton.setBackgroundResource(R.drawable.shuffleon);
                        } else if(AppState.selectedIndex == 1) {
                            PlayerControlFragment.this.shuffleButton.setBackgroundResource(R.drawable.pink_shuffleon);
                        } else {
                            PlayerControlFragment.this.shuffleButton.setBackgroundResource(R.drawable.white_shuffleon);
                        }
                    } else if(AppState.selectedIndex == 0) {
                        PlayerControlFragment.this.shuffleButton.setBackgroundResource(R.drawable.shuffleoff);
                    } else if(AppState.selectedIndex == 1) {
                        PlayerControlFragment.this.shuffleButton.setBackgroundResource(R.drawable.pink_shuffleoff);
                    } else {
                        PlayerControlFragment.this.shuffleButton.setBackgroundResource(R.drawable.white_shuffleoff);
                    }

                    // Each shuffle press, on or off, turns repeat on if it was off. A repeat
                    // press, in turn, turns shuffle off.
                    if(!MusicService.repeat) {
                        MusicService.repeat = !MusicService.repeat;
                        if(AppState.selectedIndex == 0) {
                            PlayerControlFragment.this.repeatButton.setBackgroundResource(R.drawable.repeaton);
                        } else if(AppState.selectedIndex == 1) {
                            PlayerControlFragment.this.repeatButton.setBackgroundResource(R.drawable.pink_repeaton);
                        } else {
                            PlayerControlFragment.this.repeatButton.setBackgroundResource(R.drawable.white_repeatoff);
                        }
                    }

                }
            });
            // The pause icon is set before playNext, assuming the next track will play.
            // seekBarRefresh = 1 makes the next progress tick set the bar maximum to the new
            // track's length, and both the service and the host notifications are refreshed. An
            // empty list only shows a toast.
            this.nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(AppState.songs.size() > 0) {
                        if(AppState.selectedIndex == 0) {
                            PlayerControlFragment.this.playButton.setBackgroundResource(R.drawable.pauseselector);
                        } else if(AppState.selectedIndex == 1) {
                            PlayerControlFragment.this.playButton.setBackgroundResource(R.drawable.pink_pauseselector);
                        } else {
                            PlayerControlFragment.this.playButton.setBackgroundResource(R.drawable.white_pauseselector);
                        }

                        AppState.musicService.playNext();
                        AppState.seekBarRefresh = 1;
                        AppState.musicService.updateNotification();
                        PlayerControlFragment.this.updateNotification();
                    } else {
                        Toast.makeText(PlayerControlFragment.this.getActivity(), "No Song Available", Toast.LENGTH_LONG).show();
                    }

                }
            });
            // Same steps as the next button, but through playPrevious.
            this.previousButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    if(AppState.songs.size() > 0) {
                        if(AppState.selectedIndex == 0) {
                            PlayerControlFragment.this.playButton.setBackgroundResource(R.drawable.pauseselector);
                        } else if(AppState.selectedIndex == 1) {
                            PlayerControlFragment.this.playButton.setBackgroundResource(R.drawable.pink_pauseselector);
                        } else {
                            PlayerControlFragment.this.playButton.setBackgroundResource(R.drawable.white_pauseselector);
                        }

                        AppState.musicService.playPrevious();
                        AppState.seekBarRefresh = 1;
                        AppState.musicService.updateNotification();
                        PlayerControlFragment.this.updateNotification();
                    } else {
                        Toast.makeText(PlayerControlFragment.this.getActivity(), "No Song Available", Toast.LENGTH_LONG).show();
                    }

                }
            });
            // The idle state starts the current song again from pausedPosition, and any other
            // state toggles pause. The state is then read again, so the icon and notification
            // match what the service ended up in rather than what was requested.
            this.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(AppState.songs.size() > 0) {
                        if(MusicService.playbackState.equals(MusicService.PlaybackState.idle)) {
                            PlayerControlFragment.this.resumeCurrentSong();
                        } else {
                            AppState.musicService.togglePause();
                            // Refreshes the shared duration text for the current song on every
                            // toggle.
                            AppState.currentSongDuration = MusicService.formatMillis(AppState.songs.get(MusicService.currentIndex).getDuration());
                        }

                        if(MusicService.playbackState.equals(MusicService.PlaybackState.pause)) {
                            // Marks this pause as chosen by the user through pauseMode.
                            MusicService.pauseMode = MusicService.StartMode.userChoice;
                            if(AppState.selectedIndex == 0) {
                                PlayerControlFragment.this.playButton.setBackgroundResource(R.drawable.playselector);
                            } else if(AppState.selectedIndex == 1) {
                                PlayerControlFragment.this.playButton.setBackgroundResource(R.drawable.pink_playselector);
                            } else {
                                PlayerControlFragment.this.playButton.setBackgroundResource(R.drawable.white_playselector);
                            }

                            // After a pause, playback is marked inactive and closeRequested is
                            // set, the same flag that updateProgress sets on paused ticks.
                            PlayerControlFragment.this.userPaused = false;
                            AppState.playbackActive = false;
                            MusicService.closeRequested = true;
                            AppState.musicService.updateNotification();
                        } else if(MusicService.playbackState.equals(MusicService.PlaybackState.play)) {
                            AppState.musicService.updateNotification();
                            // Asks the next progress tick to reset the bar maximum and icon for
                            // the resumed track.
                            AppState.seekBarRefresh = 1;
                            if(AppState.selectedIndex == 0) {
                                PlayerControlFragment.this.playButton.setBackgroundResource(R.drawable.pauseselector);
                            } else if(AppState.selectedIndex == 1) {
                                PlayerControlFragment.this.playButton.setBackgroundResource(R.drawable.pink_pauseselector);
                            } else {
                                PlayerControlFragment.this.playButton.setBackgroundResource(R.drawable.white_pauseselector);
                            }
                        }
                    } else {
                        Toast.makeText(PlayerControlFragment.this.getActivity(), "No Song Available", Toast.LENGTH_LONG).show();
                    }

                }
            });
            // Dragging stores the position only. The player is moved once, when the finger is
            // lifted.
            this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only user drags are stored. Calls to setProgress from updateProgress also
                    // reach this method, but with fromUser false.
                    if(fromUser) {
                        MusicService.pausedPosition = progress;
                    }

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    if(AppState.songs.size() > 0) {
                        // Only the state flag changes, and the player keeps running. While the
                        // flag says pause, progress ticks show pausedPosition, so the bar stays
                        // where the user drags it instead of jumping back.
                        MusicService.playbackState = MusicService.PlaybackState.pause;
                    }

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if(AppState.songs.size() > 0) {
                        // Playback starts again first and then seeks, the same order as
                        // resumeCurrentSong.
                        AppState.musicService.startPlayback();
                        MusicService.mediaPlayer.seekTo(MusicService.pausedPosition);
                        AppState.seekBarRefresh = 1;
                        if(AppState.selectedIndex == 0) {
                            PlayerControlFragment.this.playButton.setBackgroundResource(R.drawable.pauseselector);
                        } else if(AppState.selectedIndex == 1) {
                            PlayerControlFragment.this.playButton.setBackgroundResource(R.drawable.pink_pauseselector);
                        } else {
                            PlayerControlFragment.this.playButton.setBackgroundResource(R.drawable.white_pauseselector);
                        }

                        AppState.musicService.updateNotification();
                    }

                }
            });
        }

        return view;
    }

    /**
     * Removes every pending post so no progress runnable runs after destruction. The null handler
     * is later recreated by startProgressUpdates if it runs again.
     */
    @Override
    public void onDestroy() {
        this.handler.removeCallbacksAndMessages(null);
        this.userPaused = false;
        this.handler = null;
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Reset the support library's private child fragment manager after detaching
        try {
            Field declaredField = Fragment.class.getDeclaredField("mChildFragmentManager");
            declaredField.setAccessible(true);
            declaredField.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        this.resumeState = 1;
        this.handler.removeCallbacksAndMessages(null);
        Log.d("UpperOne", "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        this.resumeState = 2;
        // Forces the first tick after resuming to reset the bar maximum and play icon.
        AppState.seekBarRefresh = 1;
        this.handler.removeCallbacksAndMessages(null);
        if(MusicService.mediaPlayer != null) {
            this.startProgressUpdates();
        } else {
            Toast.makeText(this.getActivity(), "mPlayer is null", Toast.LENGTH_SHORT).show();
        }

        Log.d("UpperOne", "onResume");
        // Shuffle and repeat may have changed while the fragment was paused, so both icons are set
        // again from the current flags.
        if(!MusicService.shuffle) {
            if(AppState.selectedIndex == 0) {
                this.shuffleButton.setBackgroundResource(R.drawable.shuffleoff);
            } else if(AppState.selectedIndex == 1) {
                this.shuffleButton.setBackgroundResource(R.drawable.pink_shuffleoff);
            } else {
                this.shuffleButton.setBackgroundResource(R.drawable.white_shuffleoff);
            }
        } else if(AppState.selectedIndex == 0) {
            this.shuffleButton.setBackgroundResource(R.drawable.shuffleon);
        } else if(AppState.selectedIndex == 1) {
            this.shuffleButton.setBackgroundResource(R.drawable.pink_shuffleon);
        } else {
            this.shuffleButton.setBackgroundResource(R.drawable.white_shuffleon);
        }

        if(MusicService.repeat) {
            if(AppState.selectedIndex == 0) {
                this.repeatButton.setBackgroundResource(R.drawable.repeaton);
            } else if(AppState.selectedIndex == 1) {
                this.repeatButton.setBackgroundResource(R.drawable.pink_repeaton);
            } else {
                this.repeatButton.setBackgroundResource(R.drawable.white_repeatoff);
            }
        } else if(AppState.selectedIndex == 0) {
            this.repeatButton.setBackgroundResource(R.drawable.repeatoff);
        } else if(AppState.selectedIndex == 1) {
            this.repeatButton.setBackgroundResource(R.drawable.pink_repeatoff);
        } else {
            this.repeatButton.setBackgroundResource(R.drawable.white_repeaton);
        }

        // With favorites and shuffle both on, each resume reshuffles the list, and currentIndex
        // follows the playing song as in the shuffle button. songList is not touched here.
        if(AppState.favorite && MusicService.shuffle && AppState.songs.size() > MusicService.currentIndex) {
            Song currSong = AppState.songs.get(MusicService.currentIndex);
            long seed = System.nanoTime();
            Collections.shuffle(AppState.songs, new Random(seed));
            MusicService.currentIndex = AppState.songs.indexOf(currSong);
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible sets listOrder to first and pageIconRefresh to 1, then refreshes the
        // notification. The notifier null check covers calls that arrive before onAttach has set
        // it.
        if(isVisibleToUser) {
            MusicService.listOrder = MusicService.ListOrder.first;
            if(MusicService.pageIconRefresh != 1) {
                MusicService.pageIconRefresh = 1;
            }

            this.updateNotification();
        }

    }
}
