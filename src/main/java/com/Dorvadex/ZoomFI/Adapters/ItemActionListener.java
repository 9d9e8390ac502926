/*
 * Row button callbacks the host activity implements, each given the tapped view and row position.
 */
package com.Dorvadex.ZoomFI.Adapters;

import android.view.View;

public interface ItemActionListener {

    void onRemoveClick(View v, int position);
    void onViewPhotoPageClick(View v, int position);
    void onMoreActionsClick(View v, int position);
}
