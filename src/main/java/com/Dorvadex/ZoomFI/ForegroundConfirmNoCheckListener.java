/*
 * Handles No in the checked-change confirmation dialog by turning the parent's switch back on,
 * which fires the parent's change listener again, then closes the dialog.
 */
package com.Dorvadex.ZoomFI;

import android.content.DialogInterface;

class ForegroundConfirmNoCheckListener implements DialogInterface.OnClickListener {
    final ForegroundToggleCheckListener parent;

    ForegroundConfirmNoCheckListener(ForegroundToggleCheckListener theParent) {
        parent = theParent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.toggle.setChecked(true);
        dialog.dismiss();
    }
}
