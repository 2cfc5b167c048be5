package com.bradelin.volumebasebooster;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Lower pager: volume knobs, equalizer, presets, bottom four (in the order of the tab buttons).
 */
public class SecondPagerAdapter extends CachedFragmentPagerAdapter {

    public SecondPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new VolumeFragment();
            case 1:
                return new EqualizerFragment();
            case 2:
                return new PresetFragment();
            default:
                return new BottomFourFragment();
        }
    }

    @Override
    public int getCount() {
        return 4;
    }
}
