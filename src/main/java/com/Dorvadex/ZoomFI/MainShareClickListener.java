/*
 * View click handler that opens the app's store listing through MediaHelper, passing
 * MainActivity's activity field.
 */
package com.Dorvadex.ZoomFI;

import android.view.View;

import com.Dorvadex.ZoomFI.media.MediaHelper;

class MainShareClickListener implements View.OnClickListener {

    final MainActivity activity;

    MainShareClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MediaHelper.openStoreListing(activity.activity);
    }
}
