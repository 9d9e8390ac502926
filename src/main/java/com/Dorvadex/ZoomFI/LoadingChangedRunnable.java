package com.Dorvadex.ZoomFI;

import android.view.View;

class LoadingChangedRunnable implements Runnable {
    final ZoomActivity activity;

    final boolean visible;

    LoadingChangedRunnable(ZoomActivity theActivity, boolean isVisible) {
        activity = theActivity;
        visible = isVisible;
    }

    @Override
    public void run() {
        // Inverted: visible true hides the toolbar, false shows it.
        activity.toolbar.setVisibility(visible ? View.GONE : View.VISIBLE);
    }
}
