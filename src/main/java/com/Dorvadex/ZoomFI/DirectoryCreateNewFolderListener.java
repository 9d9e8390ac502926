/*
 * Creates a folder named by the dialog's text inside the activity's current path when the dialog
 * button is clicked, and refreshes the listing only when the folder is newly made.
 */
package com.Dorvadex.ZoomFI;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;

import java.io.File;

class DirectoryCreateNewFolderListener implements DialogInterface.OnClickListener {
    final DirectoriesDialogActivity activity;
    final EditText input;

    DirectoryCreateNewFolderListener(DirectoriesDialogActivity theActivity, final EditText editText) {
        activity = theActivity;
        input = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Blank or whitespace-only text creates nothing, but the dialog still closes below.
        if (!input.getText().toString().trim().isEmpty()) {
            // do create the directory
            final File newFolder = new File(activity.currentPath, "/" + input.getText().toString().trim() + "/");
            // An existing folder is left alone, and the listing is not refreshed.
            if (!newFolder.exists()) {
                // mkdirs also makes missing parents, so input "a/b" creates both a and b.
                if (!newFolder.mkdirs()) {
                    Log.e("DirectoriesDialogActivity", "Failed to create new folder " +
                            newFolder.getAbsolutePath());
                } else {
                    activity.refreshDirectory();
                }
            }
        }

        dialog.dismiss();
    }
}
