/*
 * Negative button of the foreground-disable confirmation. It only dismisses the dialog, so the
 * switch, preference and service stay as they were.
 */
package com.Dorvadex.ZoomFI;

import android.content.DialogInterface;

class CancelDisableListener implements DialogInterface.OnClickListener { final ForegroundDisableClickListener owner; CancelDisableListener(ForegroundDisableClickListener owner) { this.owner = owner; } @Override public void onClick(DialogInterface dialogInterface, int which) { dialogInterface.dismiss(); } }
