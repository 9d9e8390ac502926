/*
 * Sends a tap on a row's view-photo-page button to the adapter's ItemActionListener with the
 * holder's current position, and does nothing when no listener is set.
 */
package com.Dorvadex.ZoomFI.Adapters;

import android.view.View;

class ViewPhotoPageClickListener implements View.OnClickListener {

    final FavouriteViewHolder holder;
    final FavouriteItemAdapter adapter;

    ViewPhotoPageClickListener(FavouriteViewHolder holder, FavouriteItemAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        if (holder.adapter.actionListener != null)
            holder.adapter.actionListener.onViewPhotoPageClick(view, holder.getPosition());
    }
}
