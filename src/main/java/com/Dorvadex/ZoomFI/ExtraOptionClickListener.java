/*
 * Flips the checkbox by hand, stores its new state as the transparent-notification-icon
 * preference, then restarts the clipboard foreground service. Because the box is toggled first,
 * the stored value is the state after the click.
 */
package com.Dorvadex.ZoomFI;

import android.view.View;
import android.widget.CheckBox;

import com.Dorvadex.ZoomFI.Service.ClipboardForegroundService;

class ExtraOptionClickListener implements View.OnClickListener { final SettingsActivity settings; final CheckBox checkBox; ExtraOptionClickListener(SettingsActivity settings, CheckBox checkBox) { this.settings = settings; this.checkBox = checkBox; } @Override public void onClick(View view) { this.checkBox.setChecked(!this.checkBox.isChecked()); this.settings.preferences.setShowTransparentNotificationIcon(this.checkBox.isChecked()); ClipboardForegroundService.restart(settings); } }
