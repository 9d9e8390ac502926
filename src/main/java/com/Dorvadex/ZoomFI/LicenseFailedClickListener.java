/*
 * Button handler for the licence-failure dialog: it saves the checkbox state as the dismissed
 * preference, opens a share through MediaHelper.prepareShare with a fixed text, marks the app
 * launched and closes the dialog.
 */
package com.Dorvadex.ZoomFI;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.Dorvadex.ZoomFI.media.MediaHelper;

class LicenseFailedClickListener implements DialogInterface.OnClickListener {

    final MainActivity activity;
    final CheckBox checkBox;

    LicenseFailedClickListener(MainActivity activity, CheckBox checkBox) {
        this.activity = activity;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.preferences.setLicenseFailedDialogDismissed(checkBox.isChecked());
        MediaHelper.prepareShare(activity.activity, "Zoom For Instagram - Google Play License Verification Failed");
        // Set before dismiss so DialogDismissListener keeps licenseDialogShown unchanged.
        MainActivity.wasLaunched = true;
        dialog.dismiss();
    }
}
