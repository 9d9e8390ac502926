package com.Dorvadex.ZoomFI;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.Dorvadex.core.ImageLoadListener;

class ImagePageChangeListener implements ViewPager.OnPageChangeListener {

    /**
     * Index of the previously selected page, starting at 0.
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

        // getFragment can return null; those fragments are skipped.
        Fragment go = activity.pagerAdapter.getFragment(position);

        // The newly selected page gets onLoadEnd and hideWatermark with the current initialized
        // flag.
        if (go != null) {
            ((ImageLoadListener) go).onLoadEnd();
            ((ImageFragment) go).hideWatermark(activity.initialized);
        }

        // currentPage still holds the old position here, so it is updated only afterwards.
        Fragment left = activity.pagerAdapter.getFragment(currentPage);

        if (left != null) {
            ((ImageLoadListener) left).onLoadStart();
        }

        currentPage = position;

    }

}
