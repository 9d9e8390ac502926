/*
 * Dialog button handler that only dismisses the dialog it belongs to, whichever button was
 * pressed.
 */
package com.Dorvadex.ZoomFI;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

    final ImageFragment fragment;

    DismissDialogListener(ImageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
