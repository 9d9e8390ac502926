package com.Dorvadex.ZoomFI;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.Dorvadex.ZoomFI.Service.ClipboardForegroundService;
import com.Dorvadex.core.util.ShareUtils;

/**
 * The new value is the opposite of the switch. Turning off while disableConfirmationShown is clear
 * sets that static flag and shows a non-cancelable four-part confirmation, leaving everything
 * unchanged until Yes. Turning on, or turning off while the flag is set, immediately updates the switch,
 * preference and layout, then restarts the service.
 */
class ForegroundDisableClickListener implements View.OnClickListener { final SettingsActivity settings; final Switch switchView; final LinearLayout layout; ForegroundDisableClickListener(SettingsActivity settings, Switch switchView, LinearLayout layout) { this.settings = settings; this.switchView = switchView; this.layout = layout; } @Override public void onClick(View view) { boolean enabled = !this.switchView.isChecked(); if (!enabled && !SettingsActivity.disableConfirmationShown) { SettingsActivity.disableConfirmationShown = true; AlertDialog.Builder builder = new AlertDialog.Builder(this.settings.activity); builder.setCancelable(false); builder.setMessage(String.format("%s\n\n%s\n\n%s\n\n%s", this.settings.getString(R.string.disable_foreground_mode_confirmation1), this.settings.getString(R.string.disable_foreground_mode_confirmation2), this.settings.getString(R.string.disable_foreground_mode_confirmation3), this.settings.getString(R.string.disable_foreground_mode_confirmation4))); builder.setInverseBackgroundForced(true); builder.setPositiveButton(this.settings.getString(R.string.yes), new ConfirmDisableListener(this, enabled)); builder.setNegativeButton(this.settings.getString(R.string.no), new CancelDisableListener(this)); builder.create().show(); } else { this.switchView.setChecked(enabled); this.settings.preferences.setForegroundServiceEnabled(enabled); ShareUtils.setEnabledRecursive(this.layout, enabled); ClipboardForegroundService.restart(this.settings); } } }
