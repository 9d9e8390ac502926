/*
 * Postpones the rate-us prompt: stores the current time in milliseconds as the snooze time without
 * marking it dismissed, then closes the dialog.
 */
package com.Dorvadex.ZoomFI;

import android.content.DialogInterface;

import java.util.Date;

class RemindLaterClickListener implements DialogInterface.OnClickListener {
    final ZoomActivity activity;

    RemindLaterClickListener(ZoomActivity theActivity) {
        activity = theActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.preferences.setLastSnoozedRateUs(new Date().getTime());
        dialog.dismiss();

        ZoomActivity.rateDialogShown = false;
    }
}
