/*
 * On click, calls MediaHelper.openStoreListing with the image activity's context and does nothing
 * else.
 */
package com.Dorvadex.ZoomFI;

import android.view.View;

import com.Dorvadex.ZoomFI.media.MediaHelper;

class ImagePrevClickListener implements View.OnClickListener {
    final ImageActivity activity;

    ImagePrevClickListener(ImageActivity theActivity) {
        activity = theActivity;
    }

    @Override
    public void onClick(View v) {
        MediaHelper.openStoreListing(activity.context);
    }
}
