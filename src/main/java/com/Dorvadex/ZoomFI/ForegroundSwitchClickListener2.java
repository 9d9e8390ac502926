/*
 * Reads the switch's current checked state without inverting it, unlike
 * ForegroundSwitchClickListener, and stores it as the app-enabled preference. The clipboard
 * foreground service is then started when the stored value reads true and stopped when it reads
 * false.
 */
package com.Dorvadex.ZoomFI;

import android.view.View;
import android.widget.Switch;

import com.Dorvadex.ZoomFI.Service.ClipboardForegroundService;

class ForegroundSwitchClickListener2 implements View.OnClickListener { final SettingsActivity settings; final Switch switchView; ForegroundSwitchClickListener2(SettingsActivity settings, Switch switchView) { this.settings = settings; this.switchView = switchView; } @Override public void onClick(View view) { boolean checked = this.switchView.isChecked(); this.switchView.setChecked(this.switchView.isChecked()); this.settings.preferences.setAppEnabled(checked); if (this.settings.preferences.isAppEnabled()) { ClipboardForegroundService.start(settings); } else { ClipboardForegroundService.stop(settings); } } }
