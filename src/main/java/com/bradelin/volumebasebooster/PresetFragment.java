/*
 * Shows the presets tab, where nine built-in buttons each load an equalizer preset into
 * MusicService.equalizer and a tenth button opens a dialog of saved presets kept by
 * PresetDatabaseHelper. A built-in tap calls usePreset, repaints the buttons and copies the
 * resulting band levels back into AppState.bandLevels10. A saved preset goes the other way: its
 * ten stored levels are parsed into AppState and then pushed to the equalizer. All selection state
 * is shared through static AppState fields: presetApplied, selectedPresetButton, lastPosition and
 * the drawable set picked by selectedIndex. onCreateView must bind the views and create the store
 * before any handler or updateButtons runs.
 */
package com.bradelin.volumebasebooster;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;

public class PresetFragment extends Fragment {

    /**
     * Assigned in onAttach by casting the host activity, so it is null before attach, and an
     * activity that does not implement TabIconListener fails at that cast.
     */
    TabIconListener tabIconListener;

    /**
     * Implemented by the hosting activity, which receives four drawable ids, one per tab icon in
     * tab order.
     */
    interface TabIconListener {
        public void setIcons(int resId0, int resId1, int resId2, int resId3);
    }

    public static int selectedPosition = 0;
    String[] presetNames = {"Normal", "Classic", "Dance", "Flat", "Folk", "Heavy Metal", "Hip Hop", "Jazz", "Pop", "Rock", "saved"};
    /**
     * Bound in onCreateView. The nine presetButton fields load built-in presets, and
     * selectPresetButton opens the saved-preset dialog.
     */
    ImageView presetButton0, presetButton1, presetButton2, presetButton3, presetButton4, presetButton5, presetButton6, presetButton7, presetButton8, selectPresetButton;

    /**
     * Created in onCreateView and used by the select button, the dialog and the delete handler, so
     * none of them may run before the view exists.
     */
    PresetDatabaseHelper presetStore;

    PresetListAdapter presetAdapter;
    /**
     * Kept as a field so the row click and the delete handler can close the dialog that holds the
     * list.
     */
    private AlertDialog presetDialog;
    AlertDialog.Builder presetDialogBuilder;
    AlertDialog deletePresetDialog;

    /**
     * Reloads AppState.presetList from the store before building the adapter, because getCount and
     * getView read that static list directly rather than a copy. Both the row click and the delete
     * handler index the same list, so a row position always names the preset shown in that row.
     */
    public void showPresetDialog() {

        AppState.presetList = presetStore.loadPresets();

        presetDialogBuilder = new AlertDialog.Builder(getActivity());

        presetDialogBuilder.setTitle("Custom Presets");

        ListView lv = new ListView(getActivity());
        presetAdapter = new PresetListAdapter(getActivity());
        lv.setAdapter(presetAdapter);
        lv.setClickable(true);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // pos is an index into AppState.presetList, the same list the adapter draws, so
                // the tapped row and the applied preset match.
                applyPreset(AppState.presetList.get(pos));

                AppState.selectedPresetButton = -2;
                // Clearing every flag lets the next tap on any built-in button apply again, even
                // the one applied just before this saved preset.
                resetPresetFlags();
                updateButtons();
                // getView colours the row equal to lastPosition, and the delete handler shifts or
                // clears it, so this records which saved row is now active.
                AppState.lastPosition = pos;
                presetAdapter.notifyDataSetChanged();

                // readBandLevels sets the same value, so both the built-in and the saved path
                // leave presetId at 1.
                AppState.presetId = 1;
                presetDialog.cancel();
            }
        });

        presetDialogBuilder.setView(lv);

        presetDialog = presetDialogBuilder.create();
        presetDialog.show();
    }


    /**
     * Parses the first ten strings of preset.getBands() into bandLevels10. Fewer than ten strings
     * throws ArrayIndexOutOfBoundsException, and a non-numeric string throws
     * NumberFormatException, and neither is caught here. For example, bands "300", "-150", and so
     * on give bandLevels10[0] = 300 and bandLevels10[1] = -150 before any equalizer call.
     */
    public void applyPreset(Preset preset) {
        String[] levels = preset.getBands();

        for (int i=0; i<10; i++) {
            AppState.bandLevels10[i] = Integer.parseInt(levels[i]);
        }

        // Set here as well as by the dialog click, so any caller of applyPreset leaves no built-in
        // button lit on the next updateButtons.
        AppState.selectedPresetButton = -2;

        // The null check guards the whole try. Without a live equalizer, only AppState changes,
        // and it still holds the saved levels.
        if (MusicService.equalizer != null)
        try {
            // Ten stored levels map pairwise onto the five equalizer bands
            MusicService.equalizer.setBandLevel((short) 0, (short)AppState.bandLevels10[0]);
            MusicService.equalizer.setBandLevel((short) 0, (short)AppState.bandLevels10[1]);
            MusicService.equalizer.setBandLevel((short) 1, (short)AppState.bandLevels10[2]);
            MusicService.equalizer.setBandLevel((short) 1, (short)AppState.bandLevels10[3]);
            MusicService.equalizer.setBandLevel((short) 2, (short)AppState.bandLevels10[4]);
            MusicService.equalizer.setBandLevel((short) 2, (short)AppState.bandLevels10[5]);
            MusicService.equalizer.setBandLevel((short) 3, (short)AppState.bandLevels10[6]);
            MusicService.equalizer.setBandLevel((short) 3, (short)AppState.bandLevels10[7]);
            MusicService.equalizer.setBandLevel((short) 4, (short)AppState.bandLevels10[8]);
            MusicService.equalizer.setBandLevel((short) 4, (short)AppState.bandLevels10[9]);
        }
        catch (IllegalStateException e) {
            e.printStackTrace();
        }
        catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        catch (UnsupportedOperationException e) {
            e.printStackTrace();
        }
    }

    /**
     * presetApplied holds one flag per built-in button, with 1 for the button applied last. Clearing
     * them all lets the next tap on any button apply its preset again.
     */
    public void resetPresetFlags() {
        for (int i=0; i< 9; i++) {
            AppState.presetApplied[i] = 0;
        }
    }

    /**
     * Every button is first painted from presetOffDrawables, and then highlightSelected repaints one
     * of them. Reversing the two steps would wipe out the highlight.
     */
    public void updateButtons() {
        presetButton0.setBackgroundResource(AppState.presetOffDrawables[0]);
        presetButton1.setBackgroundResource(AppState.presetOffDrawables[1]);
        presetButton2.setBackgroundResource(AppState.presetOffDrawables[2]);
        presetButton3.setBackgroundResource(AppState.presetOffDrawables[3]);
        presetButton4.setBackgroundResource(AppState.presetOffDrawables[4]);
        presetButton5.setBackgroundResource(AppState.presetOffDrawables[5]);
        presetButton6.setBackgroundResource(AppState.presetOffDrawables[6]);
        presetButton7.setBackgroundResource(AppState.presetOffDrawables[7]);
        presetButton8.setBackgroundResource(AppState.presetOffDrawables[8]);
        // selectedIndex picks one of three drawable sets: 0, 1, and any other value, which falls
        // to the white_ variants. The same three-way choice repeats for layouts, tab icons, delete
        // icons and row colours.
        if(AppState.selectedIndex == 0) {
            selectPresetButton.setBackgroundResource(R.drawable.saved_sel);
        } else if(AppState.selectedIndex == 1) {
            selectPresetButton.setBackgroundResource(R.drawable.pink_saved_sel);
        } else {
            selectPresetButton.setBackgroundResource(R.drawable.white_saved_sel);
        }

        highlightSelected();
    }

    /**
     * Mirrors the equalizer into bandLevels10, two slots per band, so AppState shows whatever
     * usePreset just set. Each built-in handler calls it after usePreset. Each short from
     * getBandLevel widens to int. With no equalizer, the array keeps its old values, but presetId
     * is still set.
     */
    public void readBandLevels() {
        AppState.presetId = 1;

        if (MusicService.equalizer != null)
        try {
            AppState.bandLevels10[0] = MusicService.equalizer.getBandLevel((short) 0);
            AppState.bandLevels10[1] = MusicService.equalizer.getBandLevel((short) 0);
            AppState.bandLevels10[2] = MusicService.equalizer.getBandLevel((short) 1);
            AppState.bandLevels10[3] = MusicService.equalizer.getBandLevel((short) 1);
            AppState.bandLevels10[4] = MusicService.equalizer.getBandLevel((short) 2);
            AppState.bandLevels10[5] = MusicService.equalizer.getBandLevel((short) 2);
            AppState.bandLevels10[6] = MusicService.equalizer.getBandLevel((short) 3);
            AppState.bandLevels10[7] = MusicService.equalizer.getBandLevel((short) 3);
            AppState.bandLevels10[8] = MusicService.equalizer.getBandLevel((short) 4);
            AppState.bandLevels10[9] = MusicService.equalizer.getBandLevel((short) 4);
        }
        catch (IllegalStateException e) {
            e.printStackTrace();
        }
        catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        catch (UnsupportedOperationException e) {
            e.printStackTrace();
        }
    }

    /**
     * selectedPresetButton 0 to 8 picks which of the nine buttons gets its selected drawable from
     * presetOnDrawables[selectedIndex]. -1 is the unset state: button 3 is highlighted and
     * selectedPresetButton becomes 3, so later calls take case 3. Any other value, such as the -2
     * used for saved presets, highlights nothing.
     */
    public void highlightSelected() {
        // Reads presetOnDrawables by selectedIndex and by button number, so both must be in range
        // for that two-dimensional table.
        switch (AppState.selectedPresetButton) {
            case 0:
                presetButton0.setBackgroundResource (AppState.presetOnDrawables[AppState.selectedIndex][0]);
                break;
            case 1:
                presetButton1.setBackgroundResource (AppState.presetOnDrawables[AppState.selectedIndex][1]);
                break;
            case 2:
                presetButton2.setBackgroundResource (AppState.presetOnDrawables[AppState.selectedIndex][2]);
                break;
            case 3:
                presetButton3.setBackgroundResource (AppState.presetOnDrawables[AppState.selectedIndex][3]);
                break;
            case 4:
                presetButton4.setBackgroundResource (AppState.presetOnDrawables[AppState.selectedIndex][4]);
                break;
            case 5:
                presetButton5.setBackgroundResource (AppState.presetOnDrawables[AppState.selectedIndex][5]);
                break;
            case 6:
                presetButton6.setBackgroundResource (AppState.presetOnDrawables[AppState.selectedIndex][6]);
                break;
            case 7:
                presetButton7.setBackgroundResource (AppState.presetOnDrawables[AppState.selectedIndex][7]);
                break;
            case 8:
                presetButton8.setBackgroundResource (AppState.presetOnDrawables[AppState.selectedIndex][8]);
                break;
            default:
                if(AppState.selectedPresetButton == -1) {
                    presetButton3.setBackgroundResource (AppState.presetOnDrawables[AppState.selectedIndex][3]);
                    AppState.selectedPresetButton = 3;
                    // No saved row stays coloured once the default button is chosen, since getView
                    // colours only the row equal to lastPosition.
                    AppState.lastPosition = -1;
                }
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Keeps the host as the target for setUserVisibleHint, which checks it for null because
        // the hint can arrive before attach.
        tabIconListener = (TabIconListener)activity;
    }

    /**
     * Inflates one of three layouts by selectedIndex, binds the ten image views by id, creates the
     * store, paints the buttons and wires one click handler per button. Each layout must contain
     * all the ids used below, or the button fields stay null and updateButtons fails.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        if(AppState.selectedIndex == 0) {
            rootView = inflater.inflate(R.layout.bottom_three, container, false);
        } else if(AppState.selectedIndex == 1) {
            rootView = inflater.inflate(R.layout.pink_bottom_three, container, false);
        } else {
            rootView = inflater.inflate(R.layout.white_bottom_three, container, false);
        }


        // View ids do not follow button order. Button n matches selectedPresetButton n and
        // presetApplied[n].
        presetButton0 = (ImageView)rootView.findViewById(R.id.ib11);
        presetButton1 = (ImageView)rootView.findViewById(R.id.ib10);
        presetButton2 = (ImageView)rootView.findViewById(R.id.ib6);
        presetButton3 = (ImageView)rootView.findViewById(R.id.ib5);
        presetButton4 = (ImageView)rootView.findViewById(R.id.ib2);
        presetButton5 = (ImageView)rootView.findViewById(R.id.ib7);
        presetButton6 = (ImageView)rootView.findViewById(R.id.ib8);
        presetButton7 = (ImageView)rootView.findViewById(R.id.ib4);
        presetButton8 = (ImageView)rootView.findViewById(R.id.ib9);

        // Must exist before the select button can be tapped, since its handler calls countPresets
        // first.
        presetStore = new PresetDatabaseHelper(getActivity());

        selectPresetButton = (ImageView) rootView.findViewById(R.id.selectPreset);

        // Must come after every findViewById above, because updateButtons and highlightSelected
        // touch all ten views. If selectedPresetButton is -1 here, this call also lights button 3
        // and stores 3.
        updateButtons();

        presetButton0.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // presetApplied marks the preset that is already applied. Tapping it again skips
                // usePreset and the level re-read, but still clears the saved-row highlight.
                if (AppState.presetApplied[0] == 0) {
                    resetPresetFlags();
                    AppState.presetApplied[0] = 1;

                    if (MusicService.equalizer != null) {
                        // The number given to usePreset differs per button and is not the button
                        // number; for example, button 4 passes 0 and button 0 passes 9.
                        MusicService.equalizer.usePreset((short) 9);
                    }

                    AppState.selectedPresetButton = 0;

                    // readBandLevels runs after usePreset, so bandLevels10 picks up the levels
                    // that the preset just put on the equalizer.
                    updateButtons();
                    readBandLevels();
                }

                // Runs even when the tap was skipped, so tapping an already-applied built-in
                // button still clears the saved-row highlight.
                AppState.lastPosition = -1;

                // Only buttons 0, 1, 3, 5 and 7 start adActivity, and only when
                // MainActivity.interstitialAd reports loaded. The request code passed is 67.
                if(MainActivity.interstitialAd.isLoaded()) {
                    Intent intent = new Intent(getActivity(), adActivity.class);
                    startActivityForResult(intent, 67);
                }

            }
        });

        // Same steps as button 0, with presetApplied[1] and usePreset 8.
        presetButton1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (AppState.presetApplied[1] == 0) {
                    resetPresetFlags();
                    AppState.presetApplied[1] = 1;

                    if (MusicService.equalizer != null) {
                        MusicService.equalizer.usePreset((short) 8);
                    }

                    AppState.selectedPresetButton = 1;

                    updateButtons();
                    readBandLevels();
                }

                AppState.lastPosition = -1;

                if(MainActivity.interstitialAd.isLoaded()) {
                    Intent intent = new Intent(getActivity(), adActivity.class);
                    startActivityForResult(intent, 67);
                }
            }
        });

        // Button 2 follows button 0's steps with usePreset 4, but never opens the ad activity.
        presetButton2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (AppState.presetApplied[2] == 0) {
                    resetPresetFlags();
                    AppState.presetApplied[2] = 1;

                    if (MusicService.equalizer != null) {
                        MusicService.equalizer.usePreset((short) 4);
                    }

                    AppState.selectedPresetButton = 2;

                    updateButtons();
                    readBandLevels();
                }

                AppState.lastPosition = -1;
            }
        });

        presetButton3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (AppState.presetApplied[3] == 0) {
                    resetPresetFlags();
                    AppState.presetApplied[3] = 1;

                    if (MusicService.equalizer != null) {
                        MusicService.equalizer.usePreset((short) 3);
                    }

                    AppState.selectedPresetButton = 3;

                    updateButtons();
                    readBandLevels();
                }

                AppState.lastPosition = -1;

                if(MainActivity.interstitialAd.isLoaded()) {
                    Intent intent = new Intent(getActivity(), adActivity.class);
                    startActivityForResult(intent, 67);
                }
            }
        });

        // The delete handler falls back to this button, repeating its steps: flag 4 set, usePreset
        // 0, and selectedPresetButton 4.
        presetButton4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (AppState.presetApplied[4] == 0) {
                    resetPresetFlags();
                    AppState.presetApplied[4] = 1;

                    if (MusicService.equalizer != null) {
                        MusicService.equalizer.usePreset((short) 0);
                    }

                    AppState.selectedPresetButton = 4;

                    updateButtons();
                    readBandLevels();
                }

                AppState.lastPosition = -1;
            }
        });

        presetButton5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (AppState.presetApplied[5] == 0) {
                    resetPresetFlags();
                    AppState.presetApplied[5] = 1;

                    if (MusicService.equalizer != null) {
                        MusicService.equalizer.usePreset((short) 5);
                    }

                    AppState.selectedPresetButton = 5;

                    updateButtons();
                    readBandLevels();
                }

                AppState.lastPosition = -1;

                if(MainActivity.interstitialAd.isLoaded()) {
                    Intent intent = new Intent(getActivity(), adActivity.class);
                    startActivityForResult(intent, 67);
                }
            }
        });

        // Button 6 uses usePreset 6, and buttons 7 and 8 follow with 2 and 7. Of these three, only
        // button 7 may open the ad activity.
        presetButton6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (AppState.presetApplied[6] == 0) {
                    resetPresetFlags();
                    AppState.presetApplied[6] = 1;

                    if (MusicService.equalizer != null) {
                        MusicService.equalizer.usePreset((short) 6);
                    }

                    AppState.selectedPresetButton = 6;

                    updateButtons();
                    readBandLevels();
                }

                AppState.lastPosition = -1;
            }
        });

        presetButton7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (AppState.presetApplied[7] == 0) {
                    resetPresetFlags();
                    AppState.presetApplied[7] = 1;

                    if (MusicService.equalizer != null) {
                        MusicService.equalizer.usePreset((short) 2);
                    }

                    AppState.selectedPresetButton = 7;

                    updateButtons();
                    readBandLevels();
                }

                AppState.lastPosition = -1;

                if(MainActivity.interstitialAd.isLoaded()) {
                    Intent intent = new Intent(getActivity(), adActivity.class);
                    startActivityForResult(intent, 67);
                }
            }
        });

        presetButton8.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (AppState.presetApplied[8] == 0) {
                    resetPresetFlags();
                    AppState.presetApplied[8] = 1;

                    if (MusicService.equalizer != null) {
                        MusicService.equalizer.usePreset((short) 7);
                    }

                    AppState.selectedPresetButton = 8;

                    updateButtons();
                    readBandLevels();
                }

                AppState.lastPosition = -1;
            }
        });

        selectPresetButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Checks the store's count rather than AppState.presetList, which may be stale
                // until showPresetDialog reloads it. With zero saved presets, only a toast shows
                // and no empty dialog is built.
                if (presetStore.countPresets() != 0) {
                    showPresetDialog();
                } else {
                    Toast.makeText(getActivity(), "No Presets Saved", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // After super.onDetach, reflection sets the support Fragment's private
            // mChildFragmentManager field on this instance to null. If that field is absent or not
            // accessible, the checked exception is wrapped in a RuntimeException, so detaching
            // throws.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * This tab becomes active: the screen mode changes, tabIconRefresh is forced back to 1, and the
     * third tab icon is drawn as "on". tabIconListener is null until onAttach runs, hence the check.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // screenMode is set to the third slot whenever this tab turns visible; turning
            // invisible leaves it unchanged.
            MusicService.screenMode = MusicService.SlotIndex.third;

            if(MusicService.tabIconRefresh != 1) {
                MusicService.tabIconRefresh = 1;
            }

            if(tabIconListener != null) {
                if (AppState.selectedIndex == 0) {
                    tabIconListener.setIcons(R.drawable.manualoff, R.drawable.equaoff, R.drawable.presetson, R.drawable.favoff);
                } else if (AppState.selectedIndex == 1) {
                    tabIconListener.setIcons(R.drawable.pink_manualoff, R.drawable.pink_equaoff, R.drawable.pink_presetson, R.drawable.pink_favoff);
                } else {
                    tabIconListener.setIcons(R.drawable.white_manualoff, R.drawable.white_equaoff, R.drawable.white_presetson, R.drawable.white_favoff);
                }

            }
        }
    }

    /**
     * Rows come straight from the static AppState.presetList, so replacing that list and calling
     * notifyDataSetChanged is enough to refresh the dialog. getItem and getItemId both return the
     * position.
     */
    class PresetListAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public PresetListAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Read on every layout pass, so after the delete handler reloads the list, the new
            // size is picked up at once.
            return AppState.presetList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A fresh row is inflated each time and convertView is ignored, so no background
            // colour carries over from a recycled row. That is why non-selected rows need no
            // colour reset.
            convertView = inflater.inflate(R.layout.dialoglistitem, null);

            RelativeLayout rl;
            TextView nameOfPreset;

            rl = (RelativeLayout) convertView.findViewById(R.id.singlerowforlist);
            nameOfPreset = (TextView) convertView.findViewById(R.id.nameOfPresets);

            final ImageView deleteButton = (ImageView) convertView.findViewById(R.id.deletePresets);

            convertView.setTag(position);

            // The static field ends up holding the position of whichever row was drawn last.
            selectedPosition = position;

            if (AppState.selectedIndex == 0) {
                deleteButton.setBackgroundResource(R.drawable.delete_sel);
            } else if (AppState.selectedIndex == 1) {
                deleteButton.setBackgroundResource(R.drawable.pink_delete_sel);
            } else {
                deleteButton.setBackgroundResource(R.drawable.white_delete_sel);
            }

            // Only the row at lastPosition gets a highlight colour, chosen by selectedIndex. Every
            // other row keeps the layout's own background.
            if (AppState.lastPosition == position) {

                if (AppState.selectedIndex == 0) {
                    rl.setBackgroundColor(Color.parseColor("#33b4ff"));
                } else if (AppState.selectedIndex == 1) {
                    rl.setBackgroundColor(Color.parseColor("#ea16a0"));
                } else {
                    rl.setBackgroundColor(Color.parseColor("#ffffff"));
                }

            }

            // The row position rides on the delete icon's tag, so the shared click code can tell
            // which row was pressed.
            deleteButton.setTag(position);

            nameOfPreset.setText(AppState.presetList.get(position).getName());

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // Read once when the icon is tapped and captured for the confirm handler,
                        // which later uses it against the list as it was at that time.
                        final int index = (Integer) v.getTag();

                        deletePresetDialog = new AlertDialog.Builder(getActivity())
                                .setTitle("Delete")
                                .setMessage("Are you sure to delete this?")
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // Deletes by the row's name, then reloads the list from
                                        // the store, so later indexes and getCount reflect the new
                                        // contents.
                                        presetStore.deletePreset(AppState.presetList.get(index).getName());

                                        AppState.presetList = presetStore.loadPresets();

                                        // If the deleted row was the active one, the screen
                                        // returns to built-in button 4 and its preset. If a row
                                        // above it was deleted, the active row moves up. For
                                        // example, with lastPosition 3, deleting index 1 leaves
                                        // lastPosition 2, which is the same preset at its new row.
                                        if(AppState.lastPosition == index) {
                                            AppState.lastPosition = -1;

                                            resetPresetFlags();
                                            AppState.presetApplied[4] = 1;

                                            if (MusicService.equalizer != null) {
                                                MusicService.equalizer.usePreset((short) 0);
                                            }

                                            AppState.selectedPresetButton = 4;

                                            updateButtons();
                                        } else if(AppState.lastPosition > index) {
                                            // rows below the deleted one move up by one
                                            AppState.lastPosition--;
                                        }

                                        // Closing the dialog when the last preset goes keeps it
                                        // from sitting empty, which matches the select button
                                        // refusing to open it with zero presets.
                                        if(AppState.presetList.isEmpty())
                                            presetDialog.cancel();

                                        // Redraws the rows from the reloaded list and the updated
                                        // lastPosition.
                                        notifyDataSetChanged();

                                    }
                                })
                                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // do nothing
                                    }
                                })
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();
                    } catch (Exception e) {
                    }

                }
            });

            return convertView;
        }

    }

}
