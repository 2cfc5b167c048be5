/*
 * Shows a ten-slider equalizer screen whose sliders drive MusicService.equalizer and mirror the
 * shared levels in AppState.bandLevels10. Each base bar's listener turns its progress into a level
 * (minLevel + progress), stores it, writes it to an equalizer band and copies the progress to its
 * twin bar. syncProgress runs the reverse path, from AppState back to the bars. onCreateView
 * builds the views and ranges, onResume attaches the listeners, and setUserVisibleHint rereads the
 * range and resyncs when the tab becomes visible. The save button stores the current levels as a
 * named preset through PresetDatabaseHelper.
 */
package com.bradelin.volumebasebooster;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class EqualizerFragment extends Fragment {
	/**
	 * Each baseBarN takes touches and carries the change listener; barN at the same position has
	 * no listener here and only receives progress from baseBarN's listener and from syncProgress.
	 */
	VerticalSeekBar baseBar1, baseBar2, baseBar3, baseBar4, baseBar5,
			baseBar6, baseBar7, baseBar8, baseBar9, baseBar10;
	VerticalSeekBar bar1, bar2, bar3, bar4, bar5, bar6, bar7, bar8, bar9,
			bar10;
	ImageView leftArrow, rightArrow;
	/**
	 * Band level bounds read from the equalizer; both stay 0 until initEqualizer reads a range, so
	 * until then every bar maximum computed from them is 0.
	 */
	int maxLevel, minLevel;
	HorizontalScrollView scrollView;
	/**
	 * Reloaded from the store on each save attempt, only to check whether the typed name is taken.
	 */
	ArrayList<Preset> presets;
	PresetDatabaseHelper presetStore;
	ImageView saveButton;
	String presetName = "";

	/**
	 * Asks for a name and, on YES, saves all ten current levels under it unless it is empty or
	 * already taken. The name check is an exact, case-sensitive equals over every stored preset,
	 * so "Rock" and "rock" can coexist. Both save paths call copyBandLevelsToStrings first,
	 * because savePreset is handed the shared AppState.bandLevelStrings array.
	 */
	public void showSavePresetDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Save Presets");
		builder.setMessage("Enter the preset name:");
		final EditText input = new EditText(getActivity());
		input.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		builder.setView(input);

		builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				presetName = input.getText().toString();
				// 1 = name is free to use, 0 = a preset with this name already exists
				AppState.presetNameFree = 1;
				// An empty name is rejected with nothing saved; a name of only spaces is not empty
				// and passes.
				if (presetName.isEmpty()) {
					Toast.makeText(getActivity(), "You have not enter name.",
							Toast.LENGTH_SHORT).show();
					dialog.cancel();
				} else {
					// The load and scan run only when the store holds presets; with zero stored,
					// any non-empty name is saved at once.
					if (presetStore.countPresets() != 0) {
						presets = presetStore.loadPresets();
						for (int i = 0; i < presets.size(); i++) {
							if (presets.get(i).getName().equals(presetName)) {
								AppState.presetNameFree = 0;
								Toast.makeText(getActivity(),
										"This name is already exists.",
										Toast.LENGTH_SHORT).show();
								// The first match is enough: the flag stays 0, so the save below
								// is skipped.
								break;
							}
						}
						if (AppState.presetNameFree == 1) {
							copyBandLevelsToStrings();
							presetStore.savePreset(presetName,
									AppState.bandLevelStrings);
							Toast.makeText(getActivity(),
									"Custom Preset Saved Successfully",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						copyBandLevelsToStrings();
						Toast.makeText(getActivity(),
								"Custom Preset Saved Successfully",
								Toast.LENGTH_SHORT).show();
						presetStore.savePreset(presetName,
								AppState.bandLevelStrings);
					}
				}
			}
		});
		builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		builder.show();
	}

	/**
	 * Swaps the thumb drawable by theme: a pressed knob on ACTION_DOWN, the normal knob on
	 * ACTION_UP, and no change for moves or any other action. selectedIndex 0 uses the default
	 * set, 1 the pink set, and any other value the white set.
	 */
	public void updateThumb(SeekBar bar, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			bar.setThumb(AppState.selectedIndex == 0 ? getResources()
					.getDrawable(R.drawable.touch_seekknob1) : (AppState.selectedIndex == 1) ?
							getResources()
					.getDrawable(R.drawable.pink_touch_seekknob1on) : getResources()
							.getDrawable(R.drawable.white_touch_seekknob1on));
			break;
		case MotionEvent.ACTION_UP:
			bar.setThumb(AppState.selectedIndex == 0 ? getResources().getDrawable(
					R.drawable.seekknob1) : (AppState.selectedIndex == 1) ?
							getResources().getDrawable(R.drawable.pink_seekknob1) : getResources().getDrawable(
									R.drawable.white_seekknob1));
			break;
		default:
			break;
		}
		// The offset is set again on every event, including those that left the drawable as it
		// was.
		bar.setThumbOffset(22);
	}

	/**
	 * Writes each of the ten levels as decimal text into AppState.bandLevelStrings; for example, a
	 * level of -300 becomes "-300". In this class only this method fills those strings, so it has
	 * to run right before each savePreset.
	 */
	public void copyBandLevelsToStrings() {
		for (int i = 0; i < 10; i++) {
			AppState.bandLevelStrings[i] = AppState.bandLevels10[i] + "";
		}
	}

	/**
	 * Reads the band level range into minLevel and maxLevel when the equalizer exists, logging
	 * rather than failing on the three effect exceptions. When the equalizer is missing but a
	 * media player exists, it creates one with priority 0 on the player's audio session. That
	 * branch reads no range in the same call, so minLevel and maxLevel keep their earlier values
	 * (both 0 on a fresh fragment) and bandLevelSpan is set from them. With neither object
	 * present, only bandLevelSpan is updated.
	 */
	public void initEqualizer() {
		if (MusicService.equalizer != null) {
			try {
				minLevel = MusicService.equalizer.getBandLevelRange()[0];
				maxLevel = MusicService.equalizer.getBandLevelRange()[1];
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException ex) {
				ex.printStackTrace();
			} catch (UnsupportedOperationException e) {
				e.printStackTrace();
			}
		} else if (MusicService.mediaPlayer != null) {
			MusicService.equalizer = new Equalizer(0,
					MusicService.mediaPlayer.getAudioSessionId());
		}
		// AppState.bandLevelSpan receives the span of the range, e.g. -1500..1500 gives 3000.
		AppState.bandLevelSpan = maxLevel - minLevel;
	}

	/**
	 * Gives all twenty bars the same maximum, the width of the level range, so progress 0 stands
	 * for minLevel; with a range of -1200..1200, every bar gets max 2400. It runs before
	 * syncProgress, because progress above an older, smaller maximum would be clamped.
	 */
	public void setBarRanges() {
		baseBar1.setMax(maxLevel - minLevel);
		baseBar2.setMax(maxLevel - minLevel);
		baseBar3.setMax(maxLevel - minLevel);
		baseBar4.setMax(maxLevel - minLevel);
		baseBar5.setMax(maxLevel - minLevel);
		baseBar6.setMax(maxLevel - minLevel);
		baseBar7.setMax(maxLevel - minLevel);
		baseBar8.setMax(maxLevel - minLevel);
		baseBar9.setMax(maxLevel - minLevel);
		baseBar10.setMax(maxLevel - minLevel);
		bar1.setMax(maxLevel - minLevel);
		bar2.setMax(maxLevel - minLevel);
		bar3.setMax(maxLevel - minLevel);
		bar4.setMax(maxLevel - minLevel);
		bar5.setMax(maxLevel - minLevel);
		bar6.setMax(maxLevel - minLevel);
		bar7.setMax(maxLevel - minLevel);
		bar8.setMax(maxLevel - minLevel);
		bar9.setMax(maxLevel - minLevel);
		bar10.setMax(maxLevel - minLevel);

	}

	/**
	 * Moves both bar rows to the stored levels by shifting each level up by minLevel; with
	 * minLevel -1200, a stored 300 becomes progress 1500. Index i of bandLevels10 goes to bar i+1
	 * in each row. A base bar whose value changes fires its attached listener, which writes the
	 * same level back to AppState and to the equalizer.
	 */
	public void syncProgress() {
		baseBar1.setProgress(AppState.bandLevels10[0] - minLevel);
		baseBar2.setProgress(AppState.bandLevels10[1] - minLevel);
		baseBar3.setProgress(AppState.bandLevels10[2] - minLevel);
		baseBar4.setProgress(AppState.bandLevels10[3] - minLevel);
		baseBar5.setProgress(AppState.bandLevels10[4] - minLevel);
		baseBar6.setProgress(AppState.bandLevels10[5] - minLevel);
		baseBar7.setProgress(AppState.bandLevels10[6] - minLevel);
		baseBar8.setProgress(AppState.bandLevels10[7] - minLevel);
		baseBar9.setProgress(AppState.bandLevels10[8] - minLevel);
		baseBar10.setProgress(AppState.bandLevels10[9] - minLevel);
		bar1.setProgress(AppState.bandLevels10[0] - minLevel);
		bar2.setProgress(AppState.bandLevels10[1] - minLevel);
		bar3.setProgress(AppState.bandLevels10[2] - minLevel);
		bar4.setProgress(AppState.bandLevels10[3] - minLevel);
		bar5.setProgress(AppState.bandLevels10[4] - minLevel);
		bar6.setProgress(AppState.bandLevels10[5] - minLevel);
		bar7.setProgress(AppState.bandLevels10[6] - minLevel);
		bar8.setProgress(AppState.bandLevels10[7] - minLevel);
		bar9.setProgress(AppState.bandLevels10[8] - minLevel);
		bar10.setProgress(AppState.bandLevels10[9] - minLevel);
		// relayout runs on every bar only after all twenty progress values are set.
		baseBar1.relayout();
		baseBar2.relayout();
		baseBar3.relayout();
		baseBar4.relayout();
		baseBar5.relayout();
		baseBar6.relayout();
		baseBar7.relayout();
		baseBar8.relayout();
		baseBar9.relayout();
		baseBar10.relayout();
		bar1.relayout();
		bar2.relayout();
		bar3.relayout();
		bar4.relayout();
		bar5.relayout();
		bar6.relayout();
		bar7.relayout();
		bar8.relayout();
		bar9.relayout();
		bar10.relayout();
	}

	/**
	 * Implemented by the host activity to receive four tab icon drawables; this fragment passes
	 * manual, equa, presets and fav icons, with only the second in its "on" form.
	 */
	interface TabIconListener {
		public void setIcons(int id1, int id2, int id3, int id4);
	}

	/**
	 * Null until onAttach, which is why setUserVisibleHint checks it before use.
	 */
	TabIconListener listener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// The host activity must implement TabIconListener, or this cast throws ClassCastException
		// during attach.
		listener = (TabIconListener) activity;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view ;
		// The layout follows the theme index; any value other than 0 or 1 falls through to the
		// white layout.
		if(AppState.selectedIndex==0)
			view= inflater.inflate(R.layout.bottom_two, container, false);
		else if(AppState.selectedIndex==1)
			view= inflater.inflate(R.layout.pink_bottom_two, container, false);
		else 
			view= inflater.inflate(R.layout.white_bottom_two, container, false);
			
		scrollView = (HorizontalScrollView) view.findViewById(R.id.hr_scrol);
		presets = new ArrayList<Preset>();
		// Cleared here so a 0 left by an earlier save attempt does not linger while the view is
		// fresh.
		AppState.presetNameFree = 1;
		bar1 = (VerticalSeekBar) view.findViewById(R.id.bar1);
		bar2 = (VerticalSeekBar) view.findViewById(R.id.bar2);
		bar3 = (VerticalSeekBar) view.findViewById(R.id.bar3);
		bar4 = (VerticalSeekBar) view.findViewById(R.id.bar4);
		bar5 = (VerticalSeekBar) view.findViewById(R.id.bar5);
		bar6 = (VerticalSeekBar) view.findViewById(R.id.bar6);
		bar7 = (VerticalSeekBar) view.findViewById(R.id.bar7);
		bar8 = (VerticalSeekBar) view.findViewById(R.id.bar8);
		bar9 = (VerticalSeekBar) view.findViewById(R.id.bar9);
		bar10 = (VerticalSeekBar) view.findViewById(R.id.bar10);
		baseBar1 = (VerticalSeekBar) view.findViewById(R.id.basebar1);
		baseBar2 = (VerticalSeekBar) view.findViewById(R.id.basebar2);
		baseBar3 = (VerticalSeekBar) view.findViewById(R.id.basebar3);
		baseBar4 = (VerticalSeekBar) view.findViewById(R.id.basebar4);
		baseBar5 = (VerticalSeekBar) view.findViewById(R.id.basebar5);
		baseBar6 = (VerticalSeekBar) view.findViewById(R.id.basebar6);
		baseBar7 = (VerticalSeekBar) view.findViewById(R.id.basebar7);
		baseBar8 = (VerticalSeekBar) view.findViewById(R.id.basebar8);
		baseBar9 = (VerticalSeekBar) view.findViewById(R.id.basebar9);
		baseBar10 = (VerticalSeekBar) view.findViewById(R.id.basebar10);
		leftArrow = (ImageView) view.findViewById(R.id.left);
		rightArrow = (ImageView) view.findViewById(R.id.right);
		saveButton = (ImageView) view.findViewById(R.id.save);
		// One store helper per created view, used only by the save dialog.
		presetStore = new PresetDatabaseHelper(getActivity());

		// setUserVisibleHint re-syncs the bars only while equalizerViewState is 2.
		AppState.equalizerViewState = 2;

		// The scroll view is moved only by the arrow buttons, not by touch
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		leftArrow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Each arrow press shifts the row by 80 pixels; smoothScrollTo clamps at both
				// ends, so presses at an edge leave it in place.
				scrollView.smoothScrollTo(scrollView.getScrollX() - 80, 0);
			}
		});
		rightArrow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				scrollView.smoothScrollTo(scrollView.getScrollX() + 80, 0);
			}
		});
		saveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showSavePresetDialog();
			}
		});

		// Only an existing equalizer is queried here; if none exists yet, both bounds stay as they
		// were (0 on a fresh fragment) until a later initEqualizer call.
		if (MusicService.equalizer != null) {
			initEqualizer();
		}
		setBarRanges();
		syncProgress();
		// When AppState.paused is set, the visible-tab path runs at once. On a first creation,
		// onResume has not yet built the change listeners, so no bar writes back during this sync.
		if (AppState.paused) {
			this.setUserVisibleHint(true);

		}
		return view;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Reset the support library's private child fragment manager
		try {
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			// With the field set to null, the next access to the child manager has to create a new
			// one rather than reuse the old one.
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			// A missing field or refused access is rethrown unchecked, so the detach fails.
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Kept in fields so setUserVisibleHint can detach and later reattach the same objects; they
	 * stay null until the first onResume.
	 */
	private SeekBar.OnSeekBarChangeListener baseBar1Listener, baseBar2Listener,
	baseBar3Listener, baseBar4Listener, baseBar5Listener,
	baseBar6Listener, baseBar7Listener, baseBar8Listener,
	baseBar9Listener, baseBar10Listener ;
	
	/**
	 * Builds fresh change listeners on every resume and attaches them together with the touch
	 * listeners. Bars share bands in pairs: 1 and 2 write band 0, 3 and 4 band 1, and so on up to
	 * 9 and 10 on band 4, so within a pair the bar moved last sets the band. The fromUser flag is
	 * ignored, so programmatic setProgress calls also reach the equalizer.
	 */
	@Override
	public void onResume() {
		
		
		super.onResume();
		baseBar1Listener=new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				baseBar1.setProgress(progress);
				// With minLevel -1200 and progress 1500, this stores a level of 300.
				AppState.bandLevels10[0] = minLevel + progress;
				try {
					// Range bounds come from the equalizer as shorts, and minLevel + progress
					// stays between them, so the cast keeps the value as it is.
					MusicService.equalizer.setBandLevel((short) 0,
							(short) (minLevel + progress));

				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (UnsupportedOperationException e) {
					e.printStackTrace();
				}
				// The twin bar is updated even when the equalizer write above failed and was only
				// logged.
				bar1.setProgress(progress);
			}
		};
		baseBar1.setOnSeekBarChangeListener(baseBar1Listener);

		baseBar2Listener=new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				baseBar2.setProgress(progress);
				AppState.bandLevels10[1] = minLevel + progress;
				try {
					MusicService.equalizer.setBandLevel((short) 0,
							(short) (minLevel + progress));
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (UnsupportedOperationException e) {
					e.printStackTrace();
				}
				bar2.setProgress(progress);
			}
		};
		baseBar2.setOnSeekBarChangeListener(baseBar2Listener);
		baseBar3Listener=new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				baseBar3.setProgress(progress);
				AppState.bandLevels10[2] = minLevel + progress;
				try {
					MusicService.equalizer.setBandLevel((short) 1,
							(short) (minLevel + progress));
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (UnsupportedOperationException e) {
					e.printStackTrace();
				}
				bar3.setProgress(progress);

			}
		}; baseBar3.setOnSeekBarChangeListener(baseBar3Listener);
		
		baseBar4Listener =new  SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				baseBar4.setProgress(progress);
				AppState.bandLevels10[3] = minLevel + progress;
				try {
					MusicService.equalizer.setBandLevel((short) 1,
							(short) (minLevel + progress));
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (UnsupportedOperationException e) {
					e.printStackTrace();
				}
				bar4.setProgress(progress);
			}
		};  baseBar4.setOnSeekBarChangeListener(baseBar4Listener);
		
		baseBar5Listener =new  SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				baseBar5.setProgress(progress);
				AppState.bandLevels10[4] = minLevel + progress;
				try {
					MusicService.equalizer.setBandLevel((short) 2,
							(short) (minLevel + progress));
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (UnsupportedOperationException e) {
					e.printStackTrace();
				}
				bar5.setProgress(progress);
			}
		}; baseBar5.setOnSeekBarChangeListener(baseBar5Listener);
		
		baseBar6Listener = new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				baseBar6.setProgress(progress);
				AppState.bandLevels10[5] = minLevel + progress;
				try {
					MusicService.equalizer.setBandLevel((short) 2,
							(short) (minLevel + progress));
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (UnsupportedOperationException e) {
					e.printStackTrace();
				}
				bar6.setProgress(progress);
			}
		}; baseBar6.setOnSeekBarChangeListener(baseBar6Listener);
		
		baseBar7Listener= new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				baseBar7.setProgress(progress);
				AppState.bandLevels10[6] = minLevel + progress;
				try {
					MusicService.equalizer.setBandLevel((short) 3,
							(short) (minLevel + progress));
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (UnsupportedOperationException e) {
					e.printStackTrace();
				}
				bar7.setProgress(progress);
			}
		}; baseBar7.setOnSeekBarChangeListener(baseBar7Listener);
		baseBar8Listener=  new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				baseBar8.setProgress(progress);
				AppState.bandLevels10[7] = minLevel + progress;
				try {
					MusicService.equalizer.setBandLevel((short) 3,
							(short) (minLevel + progress));
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (UnsupportedOperationException e) {
					e.printStackTrace();
				}
				bar8.setProgress(progress);
			}
		}; baseBar8.setOnSeekBarChangeListener(baseBar8Listener);
		
		baseBar9Listener= new  SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				baseBar9.setProgress(progress);
				AppState.bandLevels10[8] = minLevel + progress;
				try {
					MusicService.equalizer.setBandLevel((short) 4,
							(short) (minLevel + progress));
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (UnsupportedOperationException e) {
					e.printStackTrace();
				}
				bar9.setProgress(progress);
			}
		}; baseBar9.setOnSeekBarChangeListener(baseBar9Listener);
		
		baseBar10Listener=  new  SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				baseBar10.setProgress(progress);
				AppState.bandLevels10[9] = minLevel + progress;
				// Only the last bar records AppState.lastBarProgress, and it stores the raw progress,
				// not the band level.
				AppState.lastBarProgress = progress;
				try {
					MusicService.equalizer.setBandLevel((short) 4,
							(short) (minLevel + progress));
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (UnsupportedOperationException e) {
					e.printStackTrace();
				}
				bar10.setProgress(progress);
			}
		}; baseBar10.setOnSeekBarChangeListener(baseBar10Listener);
		// Disallowing intercept stops the parent views from taking a drag on the bar as their own
		// gesture. Every touch sets presetId to 1, which setUserVisibleHint compares with 5 to
		// choose its sync path.
		baseBar1.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				updateThumb(baseBar1, event);
				AppState.presetId = 1;
				// Returning false leaves the event to the seek bar, so the bar still moves under
				// the finger.
				return false;

			}
		});
		baseBar2.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				updateThumb(baseBar2, event);
				AppState.presetId = 1;
				return false;

			}
		});
		baseBar3.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				updateThumb(baseBar3, event);
				AppState.presetId = 1;
				return false;

			}
		});
		baseBar4.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				updateThumb(baseBar4, event);
				AppState.presetId = 1;
				return false;

			}
		});
		baseBar5.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				updateThumb(baseBar5, event);
				AppState.presetId = 1;
				return false;

			}
		});
		baseBar6.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				updateThumb(baseBar6, event);
				AppState.presetId = 1;
				return false;

			}
		});
		baseBar7.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				updateThumb(baseBar7, event);
				AppState.presetId = 1;
				return false;

			}
		});
		baseBar8.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				updateThumb(baseBar8, event);
				AppState.presetId = 1;
				return false;

			}
		});
		baseBar9.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				updateThumb(baseBar9, event);
				AppState.presetId = 1;
				return false;

			}
		});
		// The last bar follows the same touch steps; the thumb changes with the first touch and
		// releases with the last ACTION_UP on that bar.
		baseBar10.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				updateThumb(baseBar10, event);
				AppState.presetId = 1;
				return false;

			}
		});
	}

	/**
	 * Does work only when the tab becomes visible: highlights the equalizer icon and, under the
	 * conditions below, rereads the range and resyncs the bars. Hiding the tab changes nothing
	 * here beyond the base class call.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// Becoming visible switches the service to the second slot value and forces
			// tabIconRefresh to 1.
			MusicService.screenMode=MusicService.SlotIndex.second;
			if (MusicService.tabIconRefresh != 1) {
				MusicService.tabIconRefresh = 1;
			}
			// Before onAttach there is no listener, and the icon update is skipped.
			if (listener != null) {
				if (AppState.selectedIndex == 0)
					listener.setIcons(R.drawable.manualoff, R.drawable.equaon,
							R.drawable.presetsoff, R.drawable.favoff);
				else if (AppState.selectedIndex == 1)
					listener.setIcons(R.drawable.pink_manualoff,
							R.drawable.pink_equaon, R.drawable.pink_presetsoff,
							R.drawable.pink_favoff);
				else
					listener.setIcons(R.drawable.white_manualoff,
							R.drawable.white_equaon, R.drawable.white_presetsoff,
							R.drawable.white_favoff);
			}
			// Levels are refreshed only while a preset selection is set and equalizerViewState is
			// still 2, the value onCreateView assigns.
			if (AppState.selectedPresetButton != -1
					&& AppState.equalizerViewState == 2) {
				initEqualizer();
				if (baseBar1 != null && bar1 != null) {
					// Bars are null until onCreateView has run, because this hint can arrive
					// before the view exists. The range just read may be new to the bars.
					setBarRanges();
					// With boostState other than 1 and presetId other than 5, the bars sync with
					// listeners attached, and each changed base bar writes its level back.
					// Otherwise, for example with boostState 1 or presetId 5, the listeners are
					// detached around the sync.
					if (AppState.boostState != 1 && AppState.presetId != 5) {
						if (AppState.presetId != 5)
							syncProgress();
					} else {
						// Detach listeners so syncing the bars does not write the levels back
						baseBar1.setOnSeekBarChangeListener(null);
						baseBar2.setOnSeekBarChangeListener(null);
						baseBar3.setOnSeekBarChangeListener(null);
						baseBar4.setOnSeekBarChangeListener(null);
						baseBar5.setOnSeekBarChangeListener(null);
						baseBar6.setOnSeekBarChangeListener(null);
						baseBar7.setOnSeekBarChangeListener(null);
						baseBar8.setOnSeekBarChangeListener(null);
						baseBar9.setOnSeekBarChangeListener(null);
						baseBar10.setOnSeekBarChangeListener(null);
						syncProgress();
						// Reattaches the listeners that onResume built; before the first onResume
						// these fields are null, and the bars are left without a change listener.
						baseBar1.setOnSeekBarChangeListener(baseBar1Listener);
						baseBar2.setOnSeekBarChangeListener(baseBar2Listener);
						baseBar3.setOnSeekBarChangeListener(baseBar3Listener);
						baseBar4.setOnSeekBarChangeListener(baseBar4Listener);
						baseBar5.setOnSeekBarChangeListener(baseBar5Listener);
						baseBar6.setOnSeekBarChangeListener(baseBar6Listener);
						baseBar7.setOnSeekBarChangeListener(baseBar7Listener);
						baseBar8.setOnSeekBarChangeListener(baseBar8Listener);
						baseBar9.setOnSeekBarChangeListener(baseBar9Listener);
						baseBar10.setOnSeekBarChangeListener(baseBar10Listener);
					}
				}
			}
		}

	}

}
