/*
 * Supplies the image viewer's pages: one ImageFragment per saved post, read from
 * FavouritesDatabase when the adapter is built. The page count is kept in its own field, and only
 * removeItem lowers it. Every fragment getItem creates is recorded by position for
 * getCreatedFragment. getItemPosition answers POSITION_NONE, so a data change makes the pager
 * rebuild all pages.
 */
package com.Dorvadex.ZoomFI.Adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.Dorvadex.ZoomFI.ImageFragment;
import com.Dorvadex.ZoomFI.favourites.FavouritesDatabase;
import com.Dorvadex.ZoomFI.metadata.PostInfo;
import com.Dorvadex.core.widget.CachedFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.Hashtable;

public class ImagePagerAdapter extends CachedFragmentPagerAdapter {

    private ArrayList<PostInfo> items = null;
    private int count;

    public ImagePagerAdapter(FragmentManager fm) {
        super(fm);

        items = FavouritesDatabase.getInstance().loadAllItems();
        count = items.size();
    }

    /**
     * Removes the post by equality and returns the page to show next. With 5 pages, removing at 4
     * returns 3 and removing at 2 returns 2. Removing the only page returns -1.
     */
    public int removeItem(PostInfo item, int position) {

        items.remove(item);
        count--;

        // If position was in the last range, use new last item
        if (position >= items.size()) {
            position--;
        }

        if (count <= 0) {
            position = -1;
        }
        return position;
    }

    private Hashtable<Integer, Fragment> createdFragments = new Hashtable<>();

    public Fragment getCreatedFragment(int position) {

        if (createdFragments.containsKey(position)) {
            return createdFragments.get(position);
        } else {
            return null;
        }
    }

    @Override
    public int getCount() {

        return count;
    }

    @Override
    public Fragment getItem(int position) {

        Fragment fragment = ImageFragment.newInstance(items.get(position));
        // Fragments are remembered by position. getCreatedFragment returns null for a position that
        // was never created.
        createdFragments.put(position, fragment);

        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }
}
