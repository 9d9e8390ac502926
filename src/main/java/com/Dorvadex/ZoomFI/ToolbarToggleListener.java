/*
 * A tap on the image flips the fragment's toolbar: GONE becomes VISIBLE, and VISIBLE or INVISIBLE
 * becomes GONE.
 */
package com.Dorvadex.ZoomFI;

import android.view.View;

class ToolbarToggleListener implements View.OnClickListener {
    final ImageFragment fragment;

    ToolbarToggleListener(ImageFragment theFragment){

        fragment = theFragment;
    }

    @Override
    public void onClick(View view) {

        final int newVisibility = fragment.toolbar.getVisibility() == View.GONE
                ? View.VISIBLE
                : View.GONE;
        fragment.toolbar.setVisibility(newVisibility);
    }
}
