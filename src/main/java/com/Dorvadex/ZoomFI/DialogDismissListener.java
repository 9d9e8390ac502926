/*
 * Runs whenever MainActivity's dialog closes, by button or otherwise: it stores the checkbox state
 * as the dismissed preference and clears the static shown flag only when no button has marked the
 * app launched.
 */
package com.Dorvadex.ZoomFI;

import android.content.DialogInterface;
import android.widget.CheckBox;

class DialogDismissListener implements DialogInterface.OnDismissListener {

    final MainActivity activity;
    final CheckBox checkBox;

    DialogDismissListener(MainActivity activity, CheckBox checkBox) {
        this.activity = activity;
        this.checkBox = checkBox;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.preferences.setLicenseFailedDialogDismissed(checkBox.isChecked());
        if (!MainActivity.wasLaunched) {
            MainActivity.licenseDialogShown = false;
        }
    }
}
