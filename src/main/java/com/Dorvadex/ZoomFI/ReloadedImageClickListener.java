/*
 * Each click on the reloaded image toggles the activity's toolbar: GONE becomes VISIBLE, and any
 * other visibility becomes GONE.
 */
package com.Dorvadex.ZoomFI;

import android.view.View;

class ReloadedImageClickListener implements View.OnClickListener {

    final ZoomActivity activity;

    ReloadedImageClickListener(ZoomActivity theActivity) {
        activity = theActivity;
    }

    @Override
    public void onClick(View v) {
        // toggle the toolbar visibility
        int newVisibility = activity.toolbar.getVisibility() == View.GONE ? View.VISIBLE : View.GONE;
        activity.toolbar.setVisibility(newVisibility);
    }
}
