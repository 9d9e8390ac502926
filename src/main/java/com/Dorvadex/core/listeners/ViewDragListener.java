package com.Dorvadex.core.listeners;

import android.view.View;

/**
 * Drag callbacks. Both methods take the same three arguments, first when the drag starts and then
 * when it ends.
 */
public interface ViewDragListener {
    void onDragStarted(View target, int position, View displayedView);
    void onDragEnded(View target, int position, View displayedView);
}
