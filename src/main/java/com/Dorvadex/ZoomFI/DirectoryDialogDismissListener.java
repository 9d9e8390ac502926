/*
 * Behaves like the cancel handler: any button press it receives dismisses the dialog and leaves
 * the directories activity unchanged.
 */
package com.Dorvadex.ZoomFI;

import android.content.DialogInterface;

class DirectoryDialogDismissListener implements DialogInterface.OnClickListener {

    final DirectoriesDialogActivity activity;

    DirectoryDialogDismissListener(DirectoriesDialogActivity theActivity) {
        activity = theActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
