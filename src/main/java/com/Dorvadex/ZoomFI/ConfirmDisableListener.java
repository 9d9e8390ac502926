/*
 * Positive button of the foreground-disable confirmation. It applies the pending value to the
 * switch, the stored preference and the dependent layout, restarts the clipboard foreground
 * service, then dismisses the dialog.
 */
package com.Dorvadex.ZoomFI;

import android.content.DialogInterface;

import com.Dorvadex.ZoomFI.Service.ClipboardForegroundService;
import com.Dorvadex.core.util.ShareUtils;

/**
 * enabled is captured when the dialog is built, and ForegroundDisableClickListener builds it only
 * for a turn-off, so here it is false.
 */
class ConfirmDisableListener implements DialogInterface.OnClickListener { final ForegroundDisableClickListener owner; final boolean enabled; ConfirmDisableListener(ForegroundDisableClickListener owner, boolean enabled) { this.owner = owner; this.enabled = enabled; } @Override public void onClick(DialogInterface dialogInterface, int which) { this.owner.switchView.setChecked(this.enabled); this.owner.settings.preferences.setForegroundServiceEnabled(this.enabled); ShareUtils.setEnabledRecursive(this.owner.layout, this.enabled); ClipboardForegroundService.restart(this.owner.settings); dialogInterface.dismiss(); } }
