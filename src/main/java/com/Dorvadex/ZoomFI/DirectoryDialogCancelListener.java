/*
 * Dialog button handler that dismisses the dialog it is attached to, whichever button index
 * arrives, and makes no other change.
 */
package com.Dorvadex.ZoomFI;

import android.content.DialogInterface;

class DirectoryDialogCancelListener implements DialogInterface.OnClickListener {
    final DirectoriesDialogActivity activity;

    DirectoryDialogCancelListener(DirectoriesDialogActivity theActivity) {
        activity = theActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
