/*
 * Handles Yes in the click listener's confirmation dialog, applying the value captured when the
 * dialog was built, which is false on that path.
 */
package com.Dorvadex.ZoomFI;

import android.content.DialogInterface;

import com.Dorvadex.ZoomFI.Service.ClipboardForegroundService;
import com.Dorvadex.core.util.ShareUtils;

class ForegroundConfirmYesListener implements DialogInterface.OnClickListener {
    final ForegroundToggleClickListener parent;
    final boolean checked;

    ForegroundConfirmYesListener(ForegroundToggleClickListener theParent, boolean checkValue) {
        parent = theParent;
        checked = checkValue;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        parent.toggle.setChecked(parent.toggle.isChecked());
        // Applying the stored value saves the preference, enables or disables the views under the
        // layout, and restarts the clipboard foreground service before the dialog closes.
        parent.activity.preferences.setForegroundServiceEnabled(checked);
        ShareUtils.setEnabledRecursive(parent.layout, checked);

        ClipboardForegroundService.restart(parent.activity);

        dialog.dismiss();
    }
}
