package com.Dorvadex.ZoomFI;

import android.view.View;

import com.Dorvadex.ZoomFI.media.MediaHelper;

/**
 * Opens the store listing through MediaHelper; the clicked view is ignored.
 */
class ZoomButtonClickListener implements View.OnClickListener {
    final ZoomActivity activity;

    ZoomButtonClickListener(ZoomActivity theActivity) {
        activity = theActivity;
    }

    @Override
    public void onClick(View v) {
        MediaHelper.openStoreListing(activity.context);
    }
}
