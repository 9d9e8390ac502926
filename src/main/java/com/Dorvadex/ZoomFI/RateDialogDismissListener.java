/*
 * On dismissal of the rate dialog, records the current time as the snooze time and clears the
 * shared shown flag.
 */
package com.Dorvadex.ZoomFI;

import android.content.DialogInterface;

import java.util.Date;

class RateDialogDismissListener implements DialogInterface.OnDismissListener {
    final ZoomActivity activity;

    RateDialogDismissListener(ZoomActivity theActivity) {
        activity = theActivity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // No thanks and Rate set the dismissed flag first, so their zero snooze time is kept.
        if (!activity.preferences.isRateUsDismissed()) {
            activity.preferences.setLastSnoozedRateUs(new Date().getTime());
        }

        dialog.dismiss();
        ZoomActivity.rateDialogShown = false;
    }
}
