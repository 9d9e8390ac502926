/*
 * Dialog button handler that dismisses the dialog and then finishes MainActivity, closing that
 * screen.
 */
package com.Dorvadex.ZoomFI;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    ExitClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
