/*
 * Reacts to the foreground-mode switch changing state. Turning it on, or off once
 * SettingsActivity.disableConfirmationShown is set, takes effect at once: the preference is saved,
 * the layout's enabled state is matched and the clipboard foreground service is restarted. The
 * first turn-off instead shows a confirmation dialog whose Yes and No handlers hold this listener
 * to reach its switch, layout and activity.
 */
package com.Dorvadex.ZoomFI;

import android.support.v7.app.AlertDialog;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.Dorvadex.ZoomFI.Service.ClipboardForegroundService;
import com.Dorvadex.core.util.ShareUtils;

class ForegroundToggleCheckListener implements CompoundButton.OnCheckedChangeListener {
    final Switch toggle;
    final LinearLayout layout;
    final SettingsActivity activity;

    ForegroundToggleCheckListener(final SettingsActivity theActivity, final LinearLayout layoutObject, final Switch switchToggle) {

        activity = theActivity;
        layout = layoutObject;
        toggle = switchToggle;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Unchecking prompts unless disableConfirmationShown is already set. Checking, or unchecking
        // while the flag is set, is applied immediately.
        if (!isChecked && !SettingsActivity.disableConfirmationShown) {

            // Set before the dialog appears, and static, so every later turn-off in any
            // SettingsActivity skips the dialog, even when this one ends with No.
            SettingsActivity.disableConfirmationShown = true;

            final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity.activity);
            // Not cancelable, so the dialog closes only through its Yes or No button.
            dialogBuilder.setCancelable(false);
            dialogBuilder.setMessage(String.format("%s\n\n%s\n\n%s\n\n%s", activity.getString(R.string.disable_foreground_mode_confirmation1), activity.getString(R.string.disable_foreground_mode_confirmation2), activity.getString(R.string.disable_foreground_mode_confirmation3), activity.getString(R.string.disable_foreground_mode_confirmation4)));

            dialogBuilder.setInverseBackgroundForced(true);
            dialogBuilder.setPositiveButton(activity.getString(R.string.yes), new ForegroundConfirmYesCheckListener(this, isChecked));

            // No turns the switch back on, which re-enters this method with isChecked true and
            // takes the else branch, enabling the mode again.
            dialogBuilder.setNegativeButton(activity.getString(R.string.no), new ForegroundConfirmNoCheckListener(this));

            AlertDialog alertDialog = dialogBuilder.create();
            alertDialog.show();
        } else {
            activity.preferences.setForegroundServiceEnabled(isChecked);
            ShareUtils.setEnabledRecursive(layout, isChecked);
            ClipboardForegroundService.restart(activity);
        }
    }
}
