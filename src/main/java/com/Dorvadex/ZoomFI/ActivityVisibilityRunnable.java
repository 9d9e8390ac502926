/*
 * Runnable that applies one visibility value to the watermark layout of the fragment reached
 * through a LoadingStateListener, and records on that fragment whether the value is View.VISIBLE.
 */
package com.Dorvadex.ZoomFI;

import android.view.View;

class ActivityVisibilityRunnable implements Runnable {

    final LoadingStateListener listener;
    final int visibility;

    ActivityVisibilityRunnable(LoadingStateListener listener, int visibility) {
        this.listener = listener;
        this.visibility = visibility;
    }

    @Override
    public void run() {
        listener.fragment.watermarkVisible = visibility == View.VISIBLE;
        listener.fragment.watermarkLayout.setVisibility(visibility);
    }
}
