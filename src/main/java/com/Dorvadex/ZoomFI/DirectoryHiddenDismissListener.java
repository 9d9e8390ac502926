/*
 * Whenever its dialog is dismissed, by a button or any other route, copies the checkbox's current
 * state into preferences.setKitKatSdCardWarningDisabled, so ticking the box before closing stores
 * true.
 */
package com.Dorvadex.ZoomFI;

import android.content.DialogInterface;
import android.widget.CheckBox;

class DirectoryHiddenDismissListener implements DialogInterface.OnDismissListener {

    final DirectoriesDialogActivity activity;
    final CheckBox checkBox;

    DirectoryHiddenDismissListener(DirectoriesDialogActivity theActivity, CheckBox checkSelect) {
        activity = theActivity;
        checkBox = checkSelect;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.preferences.setKitKatSdCardWarningDisabled(checkBox.isChecked());
    }

}
