package com.Dorvadex.core.listeners;

import android.view.View;

/**
 * Row callbacks: a tap and a long press. Both methods take the same three arguments: the view that
 * was touched, the row's position and the row's main layout.
 */
public interface ViewDragListener {
    void onItemClick(View target, int position, View displayedView);
    void onItemLongClick(View target, int position, View displayedView);
}
