/*
 * Tracks the selected image page and notifies fragments as paging happens: the newly selected page
 * is told its load ended and whether to hide its watermark, and the page left behind is told a
 * load is starting.
 */
package com.Dorvadex.ZoomFI;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.Dorvadex.core.ImageLoadListener;

class ImagePageChangeListener implements ViewPager.OnPageChangeListener {

    /**
     * Starts at 0, so the first selection treats page 0 as the page being left.
     */
    int currentPage = 0;
    final ImageActivity activity;

    ImagePageChangeListener(ImageActivity theActivity) {
        activity = theActivity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {

        Fragment selected = activity.pagerAdapter.getFragment(position);

        // The newly selected page gets onLoadEnd and hideWatermark with the current countdownFinished
        // flag.
        if (selected != null) {
            ((ImageLoadListener) selected).onLoadEnd();
            ((ImageFragment) selected).hideWatermark(activity.countdownFinished);
        }

        // Looked up before currentPage is overwritten, so moving from page 0 to page 2 calls
        // onLoadStart on page 0.
        Fragment previous = activity.pagerAdapter.getFragment(currentPage);

        if (previous != null) {
            ((ImageLoadListener) previous).onLoadStart();
        }

        currentPage = position;

    }

}
