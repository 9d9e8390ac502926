/*
 * Runnable that stores the zoom flag on an ImageFragment and hides the fragment's toolbar while
 * zoomed, showing it otherwise.
 */
package com.Dorvadex.ZoomFI;

import android.view.View;

class ProgressVisibilityRunnable implements Runnable {

    final ImageFragment fragment;
    final boolean zoomed;

    ProgressVisibilityRunnable(ImageFragment fragment, boolean zoomed) {
        this.fragment = fragment;
        this.zoomed = zoomed;
    }

    @Override
    public void run() {
        fragment.zoomed = zoomed;
        fragment.toolbar.setVisibility(zoomed ? View.GONE : View.VISIBLE);
    }
}
