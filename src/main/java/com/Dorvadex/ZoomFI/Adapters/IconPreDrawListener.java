/*
 * FavouriteViewHolder.onDone adds this to a row icon each time an icon load finishes; its only
 * effect is on the icon's next draw pass.
 */
package com.Dorvadex.ZoomFI.Adapters;

import android.view.ViewTreeObserver;

class IconPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final FavouriteViewHolder holder;

    IconPreDrawListener(FavouriteViewHolder holder) {

        this.holder = holder;
    }

    @Override
    public boolean onPreDraw() {
        // Runs once, then unregisters itself
        holder.icon.getViewTreeObserver().removeOnPreDrawListener(this);

        // Let drawing proceed
        return true;
    }
}
