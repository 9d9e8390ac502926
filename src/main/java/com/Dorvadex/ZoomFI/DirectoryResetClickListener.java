/*
 * On click, greys the choose button's text with the disabled foreground color, then calls
 * returnSelectedPath on the directories activity, in that order.
 */
package com.Dorvadex.ZoomFI;

import android.view.View;

class DirectoryResetClickListener implements View.OnClickListener {

    final DirectoriesDialogActivity activity;

    DirectoryResetClickListener(DirectoriesDialogActivity theActivity) {
        activity = theActivity;
    }

    @Override
    public void onClick(View v) {
        activity.chooseButton.setTextColor(activity.getResources().getColor(R.color.bright_foreground_dark_disabled));
        activity.returnSelectedPath();
    }


}
