package com.Dorvadex.ZoomFI;

import android.view.View;

class LoadingChangedRunnable implements Runnable {
    final ZoomActivity activity;

    final boolean zoomed;

    LoadingChangedRunnable(ZoomActivity theActivity, boolean isZoomed) {
        activity = theActivity;
        zoomed = isZoomed;
    }

    @Override
    public void run() {
        // Zoomed in hides the toolbar, back at fit shows it.
        activity.toolbar.setVisibility(zoomed ? View.GONE : View.VISIBLE);
    }
}
