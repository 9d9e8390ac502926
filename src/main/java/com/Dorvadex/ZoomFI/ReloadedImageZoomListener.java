package com.Dorvadex.ZoomFI;

import com.Dorvadex.core.widget.scroll.ScrollListener;

/**
 * Forwards each scroll change to onZoomChanged, together with the image view's current scale.
 */
class ReloadedImageZoomListener implements ScrollListener {
    final ZoomActivity activity;

    ReloadedImageZoomListener(ZoomActivity theActivity) {
        activity = theActivity;
    }

    @Override
    public void onScrollChanged(boolean zoomed) {
        activity.onZoomChanged(zoomed, activity.imageView.getScale());
    }
}
