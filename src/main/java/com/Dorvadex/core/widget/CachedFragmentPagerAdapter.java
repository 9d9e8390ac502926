/*
 * instantiateItem records each fragment by position in a sparse array, and destroyItem removes it
 * before the base class tears the page down. The array therefore mirrors the pages the pager
 * currently holds.
 */
package com.Dorvadex.core.widget;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * Implementation of {@link android.support.v4.app.FragmentStatePagerAdapter} that allows
 * access to Fragments currently in use
 *
 * @see android.support.v4.app.FragmentStatePagerAdapter
 */
public abstract class CachedFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private SparseArray fragments;

    public CachedFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
        fragments = new SparseArray();
    }

    /**
     * Counts only live fragments, not the adapter's page count.
     */
    public int getFragmentCount() {
        return fragments.size();
    }

    /**
     * Returns null for a position that is not instantiated or was destroyed.
     */
    public Fragment getFragment(int position) {
        return (Fragment) fragments.get(position);
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int position, Object object) {
        fragments.remove(position);

        super.destroyItem(viewGroup, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);

        fragments.put(position, fragment);

        return fragment;
    }

}
