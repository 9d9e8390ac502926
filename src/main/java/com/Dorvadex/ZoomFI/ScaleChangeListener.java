/*
 * Forwards the zoom-state changes of the fragment's image view, with the view's current scale, to
 * ImageFragment.onScaleChanged.
 */
package com.Dorvadex.ZoomFI;

import com.Dorvadex.core.scroll.zoom.ZoomStateListener;

class ScaleChangeListener implements ZoomStateListener {
    final ImageFragment fragment;

    ScaleChangeListener(ImageFragment theFragment){

        fragment = theFragment;
    }

    @Override
    public void onZoomStateChanged(boolean zoomed) {

        fragment.onScaleChanged(zoomed, fragment.imageView.getScale());
    }
}
