/*
 * getItem builds a new fragment on each call; position 0 gives PlayerControlFragment and every
 * other position VolumeBoosterFragment, so page 1 is the booster only while getCount stays 2.
 */
package com.bradelin.volumebasebooster;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Upper pager: page 0 the player controls, page 1 the volume booster.
 */
public class FirstPagerAdapter extends CachedFragmentPagerAdapter {

    public FirstPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0)
            return new PlayerControlFragment();
        return new VolumeBoosterFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }
}
