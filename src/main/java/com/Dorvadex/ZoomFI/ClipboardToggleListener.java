/*
 * Writes every checked-state change of the toggle straight into setLicenseFailedDialogDismissed,
 * with no other side effect and no read-back.
 */
package com.Dorvadex.ZoomFI;

import android.widget.CompoundButton;

class ClipboardToggleListener implements CompoundButton.OnCheckedChangeListener { final MainActivity activity; ClipboardToggleListener(MainActivity activity) { this.activity = activity; } @Override public void onCheckedChanged(CompoundButton button, boolean isChecked) { this.activity.preferences.setLicenseFailedDialogDismissed(isChecked); } }
