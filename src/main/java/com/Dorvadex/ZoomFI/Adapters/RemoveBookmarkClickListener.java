/*
 * Sends a tap on a row's remove button to the adapter's ItemActionListener with the holder's
 * current position, and does nothing when no listener is set.
 */
package com.Dorvadex.ZoomFI.Adapters;

import android.view.View;

class RemoveBookmarkClickListener implements View.OnClickListener {

    final FavouriteViewHolder holder;
    final FavouriteItemAdapter adapter;

    RemoveBookmarkClickListener(FavouriteViewHolder holder, FavouriteItemAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        if (holder.adapter.actionListener != null)
            holder.adapter.actionListener.onRemoveClick(view, holder.getPosition());
    }
}
