/*
 * Button handler for MainActivity's licence-failure dialog: it stores the checkbox state as the
 * dismissed preference, marks the app as launched, clears the shown flag and closes the dialog.
 */
package com.Dorvadex.ZoomFI;

import android.content.DialogInterface;
import android.widget.CheckBox;

class DialogCheckClickListener implements DialogInterface.OnClickListener {

    final MainActivity activity;
    final CheckBox checkBox;

    DialogCheckClickListener(MainActivity activity, CheckBox checkBox) {
        this.activity = activity;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.preferences.setLicenseFailedDialogDismissed(checkBox.isChecked());
        // Set before dismiss so DialogDismissListener, which runs on close, leaves
        // licenseDialogShown alone.
        MainActivity.wasLaunched = true;
        MainActivity.licenseDialogShown = false;
        dialog.dismiss();
    }
}
