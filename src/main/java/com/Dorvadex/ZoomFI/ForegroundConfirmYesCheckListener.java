/*
 * Handles Yes in the checked-change listener's dialog by applying the value captured when the
 * dialog was built, false on the only path that builds it: save the preference, match the layout's
 * enabled state, restart the clipboard service, then dismiss.
 */
package com.Dorvadex.ZoomFI;

import android.content.DialogInterface;

import com.Dorvadex.ZoomFI.Service.ClipboardForegroundService;
import com.Dorvadex.core.util.ShareUtils;

class ForegroundConfirmYesCheckListener implements DialogInterface.OnClickListener {
    final ForegroundToggleCheckListener parent;
    final boolean checked;

    ForegroundConfirmYesCheckListener(final ForegroundToggleCheckListener theParent, final boolean isChecked) {
        parent = theParent;
        checked = isChecked;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.activity.preferences.setForegroundServiceEnabled(checked);
        ShareUtils.setEnabledRecursive(parent.layout, checked);
        ClipboardForegroundService.restart(parent.activity);

        dialog.dismiss();
    }
}
