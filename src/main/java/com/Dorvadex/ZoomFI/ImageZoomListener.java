package com.Dorvadex.ZoomFI;

import com.Dorvadex.core.widget.scroll.ScrollListener;

/**
 * Forwards each scroll change to onLoadingChanged, together with the image view's current scale.
 */
class ImageZoomListener implements ScrollListener {

    final ZoomActivity activity;

    ImageZoomListener(ZoomActivity theActivity) {
        activity = theActivity;
    }

    @Override
    public void onScrollChanged(boolean zoomed) {
        activity.onLoadingChanged(zoomed, activity.imageView.getScale());
    }
}
