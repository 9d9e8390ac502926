/*
 * Declines the rate-us prompt: marks it dismissed for good, clears the snooze time to 0, and
 * closes the dialog.
 */
package com.Dorvadex.ZoomFI;

import android.content.DialogInterface;

class NoThanksClickListener implements DialogInterface.OnClickListener {
    final ZoomActivity activity;

    NoThanksClickListener(ZoomActivity theActivity) {
        activity = theActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.preferences.setRateUsDismissed(true);
        activity.preferences.setLastSnoozedRateUs(0L);
        dialog.dismiss();

        // The static flag is shared across activities and is cleared once the dialog is closed.
        ZoomActivity.rateDialogShown = false;
    }
}
