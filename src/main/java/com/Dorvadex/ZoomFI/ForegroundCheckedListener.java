/*
 * Stores the switch's new checked state as the app-enabled preference. It then starts the
 * clipboard foreground service if the value read back from preferences is true, and stops it
 * otherwise.
 */
package com.Dorvadex.ZoomFI;

import android.widget.CompoundButton;

import com.Dorvadex.ZoomFI.Service.ClipboardForegroundService;

class ForegroundCheckedListener implements CompoundButton.OnCheckedChangeListener { final SettingsActivity settings; ForegroundCheckedListener(SettingsActivity settings) { this.settings = settings; } @Override public void onCheckedChanged(CompoundButton button, boolean isChecked) { this.settings.preferences.setAppEnabled(isChecked); if (this.settings.preferences.isAppEnabled()) { ClipboardForegroundService.start(settings); } else { ClipboardForegroundService.stop(settings); } } }
