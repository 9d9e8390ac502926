/*
 * Inverts the switch itself, saves that value as the app-enabled preference, then starts or stops
 * the clipboard foreground service from the value read back. Example: a checked switch becomes
 * unchecked, false is stored and the service is stopped.
 */
package com.Dorvadex.ZoomFI;

import android.view.View;
import android.widget.Switch;

import com.Dorvadex.ZoomFI.Service.ClipboardForegroundService;

class ForegroundSwitchClickListener implements View.OnClickListener { final SettingsActivity settings; final Switch switchView; ForegroundSwitchClickListener(SettingsActivity settings, Switch switchView) { this.settings = settings; this.switchView = switchView; } @Override public void onClick(View view) { boolean enabled = !this.switchView.isChecked(); this.switchView.setChecked(enabled); this.settings.preferences.setAppEnabled(enabled); if (this.settings.preferences.isAppEnabled()) { ClipboardForegroundService.start(settings); } else { ClipboardForegroundService.stop(settings); } } }
