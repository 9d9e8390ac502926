/*
 * ViewPager that stops page swiping while the page on screen is zoomed, so drag gestures reach the
 * image instead. On every touch event it asks the adapter for the current item's fragment. If that
 * fragment reports isZoomed, both intercept and touch handling return false; otherwise ViewPager's
 * own handling runs.
 */
package com.Dorvadex.ZoomFI.Adapters;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.Dorvadex.ZoomFI.ImageFragment;
import com.Dorvadex.core.widget.CachedFragmentPagerAdapter;

public class ZoomViewPager extends ViewPager {

    private CachedFragmentPagerAdapter adapter;

    public ZoomViewPager(Context context) {
        super(context);
    }
    public ZoomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private ImageFragment getCurrentFragment() {

        adapter = (CachedFragmentPagerAdapter) getAdapter();
        // The cast means every page the adapter makes must be an ImageFragment.
        return (ImageFragment)adapter.instantiateItem(this, this.getCurrentItem());
    }

    //
    // Intercept touch event to disable pager swiping when zoomed
    //
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        ImageFragment fragment = getCurrentFragment();

        if (fragment == null) {
            return super.onInterceptTouchEvent(event);
        }
        return (fragment.isZoomed() ? false : super.onInterceptTouchEvent(event));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        ImageFragment fragment = getCurrentFragment();

        if (fragment == null) {
            return super.onTouchEvent(event);
        }
        return (fragment.isZoomed() ? false : super.onTouchEvent(event));
    }
}
