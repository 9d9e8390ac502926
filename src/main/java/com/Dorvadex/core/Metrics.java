package com.Dorvadex.core;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Sizes in pixels that depend on the screen or the theme.
 */
public class Metrics {

    /**
     * Half of the display's longer side, so one size serves both orientations.
     */
    public static int getThumbnailSize(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return Math.max(metrics.widthPixels, metrics.heightPixels) / 2;
    }

    /**
     * The theme's preferred list item height (android:listPreferredItemHeight).
     */
    public static int getListItemMinHeight(Activity activity) {
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, value, true);
        return (int) value.getDimension(activity.getResources().getDisplayMetrics());
    }
}
