/*
 * On long press, greys the choose button's text with the disabled foreground color and returns
 * false, so the long click is not reported as consumed.
 */
package com.Dorvadex.ZoomFI;

import android.view.View;

class DirectoryLongClickListener implements View.OnLongClickListener {

    final DirectoriesDialogActivity activity;

    DirectoryLongClickListener(DirectoriesDialogActivity theActivity) {
        activity = theActivity;
    }

    @Override
    public boolean onLongClick(View v) {
        activity.chooseButton.setTextColor(activity.getResources().getColor(R.color.bright_foreground_dark_disabled));
        return false;
    }
}
