/*
 * Handles No in the click-driven confirmation dialog by only dismissing it, so the switch position
 * and the stored preference stay as they are.
 */
package com.Dorvadex.ZoomFI;

import android.content.DialogInterface;

class ForegroundConfirmNoListener implements DialogInterface.OnClickListener {
    final ForegroundToggleClickListener parent;

    ForegroundConfirmNoListener(ForegroundToggleClickListener theParent) {
        parent = theParent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        dialog.dismiss();
    }
}
