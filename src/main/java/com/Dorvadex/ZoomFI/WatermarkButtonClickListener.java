/*
 * A click on the watermark button opens the store listing through MediaHelper, using the
 * activity's context.
 */
package com.Dorvadex.ZoomFI;

import android.view.View;

import com.Dorvadex.ZoomFI.media.MediaHelper;

class WatermarkButtonClickListener implements View.OnClickListener {
    final ZoomActivity activity;

    WatermarkButtonClickListener(ZoomActivity theActivity) {
        activity = theActivity;
    }

    @Override
    public void onClick(View v) {
        MediaHelper.openStoreListing(activity.context);
    }
}
