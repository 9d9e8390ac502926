/*
 * Accepts the rate-us prompt. As with declining, it marks the prompt dismissed, clears the snooze
 * time and closes the dialog.
 */
package com.Dorvadex.ZoomFI;

import android.content.DialogInterface;

import com.Dorvadex.core.util.ShareUtils;

class RateClickListener implements DialogInterface.OnClickListener {
    final ZoomActivity activity;

    RateClickListener(ZoomActivity theActivity) {
        activity = theActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.preferences.setRateUsDismissed(true);
        activity.preferences.setLastSnoozedRateUs(0L);
        dialog.dismiss();

        ZoomActivity.rateDialogShown = false;
        // Opens this app's own store listing, and falls back to the web address when no store app
        // handles it.
        ShareUtils.openInStore(activity.context.getPackageName(), activity.context);
    }
}
