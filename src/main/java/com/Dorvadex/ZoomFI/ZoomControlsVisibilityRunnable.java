package com.Dorvadex.ZoomFI;

import android.view.View;

class ZoomControlsVisibilityRunnable implements Runnable {
    final ZoomActivity activity;

    final boolean visible;

    ZoomControlsVisibilityRunnable(ZoomActivity theActivity, boolean isVisible) {
        activity = theActivity;
        visible = isVisible;
    }

    @Override
    public void run() {
        // Inverted: visible true hides the toolbar, false shows it.
        activity.toolbar.setVisibility(visible ? View.GONE : View.VISIBLE);
    }
}
