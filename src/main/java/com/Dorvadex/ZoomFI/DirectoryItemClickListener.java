/*
 * Turns a tap on a list row into navigation: the row position indexes activity.filePaths, that
 * path becomes currentPath, and refreshDirectory is then called.
 */
package com.Dorvadex.ZoomFI;

import android.view.View;
import android.widget.AdapterView;

class DirectoryItemClickListener implements AdapterView.OnItemClickListener {
    final DirectoriesDialogActivity activity;

    DirectoryItemClickListener(DirectoriesDialogActivity theActivity) {
        activity = theActivity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        activity.currentPath = (String) activity.filePaths.get(position);
        activity.refreshDirectory();
    }
}
