/*
 * Dialog button handler that closes the dialog and, only when the fragment has a listener, passes
 * the fragment's media item to onBookmark. If the checkbox is ticked it also deletes the two files
 * whose paths the item holds as its URL and title. A failure while deleting is logged and not
 * rethrown.
 */
package com.Dorvadex.ZoomFI;

import android.content.DialogInterface;
import android.widget.CheckBox;

import java.io.File;

class DeleteFilesClickListener implements DialogInterface.OnClickListener {

    final ImageFragment fragment;
    final CheckBox checkBox;

    DeleteFilesClickListener(ImageFragment fragment, CheckBox checkBox) {
        this.fragment = fragment;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        if (fragment.listener != null) {
            String url = fragment.media.getUrl();
            String title = fragment.media.getTitle();
            fragment.listener.onBookmark(fragment.media);
            try {
                if (checkBox.isChecked()) {
                    new File(url).delete();
                    new File(title).delete();
                }
            } catch (Throwable ex) {
                fragment.logger.warningWithException("Exception when deleting file", ex);
            }
        }
    }
}
