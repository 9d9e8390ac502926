package com.Dorvadex.core.scroll.zoom;

/**
 * Told when the zoom view becomes zoomed (true) and when it is back at fit (false), only on change.
 */
public interface ZoomStateListener {

    void onZoomStateChanged(boolean zoomed);
}
