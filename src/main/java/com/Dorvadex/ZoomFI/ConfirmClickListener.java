/*
 * Dialog button handler for MainActivity that stores the disclaimer as accepted in the activity's
 * preferences, whichever button was pressed, and then closes the dialog.
 */
package com.Dorvadex.ZoomFI;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    ConfirmClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.preferences.setDisclaimerAccepted(true);
        dialog.dismiss();
    }
}
