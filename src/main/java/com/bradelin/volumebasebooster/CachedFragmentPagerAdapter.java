/*
 * Keeps a position-to-fragment map beside the state-saving pager adapter so callers can reach the
 * live fragment for a page. instantiateItem records each fragment as the pager creates or restores
 * it, and destroyItem drops it first, so getFragment returns null for any page the pager is not
 * holding.
 */
package com.bradelin.volumebasebooster;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

public abstract class CachedFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private SparseArray<Fragment> fragments = new SparseArray<>();

    public CachedFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }


    /*used to return a fragment registered at a particular position*/
    public Fragment getFragment(int pos) {
        return fragments.get(pos);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragments.remove(position);

        super.destroyItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment f = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, f);
        return f;
    }
}
