package com.Dorvadex.core.widget.scroll;

/**
 * Told when the zoom view becomes zoomed (true) and when it is back at fit (false), only on change.
 */
public interface ScrollListener {

    void onScrollChanged(boolean zoomed);
}
