/*
 * Click-driven version of the foreground-mode switch logic. It reads the switch state when the
 * listener runs. An on state, or an off state once SettingsActivity.disableConfirmationShown is
 * set, takes effect at once: the preference is saved, the layout's enabled state is matched and
 * the clipboard foreground service is restarted. The first off state instead opens a confirmation
 * dialog.
 */
package com.Dorvadex.ZoomFI;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.Dorvadex.ZoomFI.Service.ClipboardForegroundService;
import com.Dorvadex.core.util.ShareUtils;

class ForegroundToggleClickListener implements View.OnClickListener {

    final Switch toggle;
    final LinearLayout layout;
    final SettingsActivity activity;

    ForegroundToggleClickListener(SettingsActivity theActivity, final Switch switchButton, final LinearLayout layoutObject) {

        activity = theActivity;
        toggle = switchButton;
        layout = layoutObject;
    }

    @Override
    public void onClick(View v) {
        // Read once, so the dialog branch and the immediate branch both act on the state the
        // switch shows when the listener runs.
        boolean isChecked = toggle.isChecked();

        // Turning the mode off asks for confirmation only while disableConfirmationShown is false.
        // While the flag is set, an off-click skips the dialog and is applied at once.
        if (!isChecked && !SettingsActivity.disableConfirmationShown) {

            // Static flag set before the dialog appears, so later off-clicks skip the dialog
            // whichever button is pressed here.
            SettingsActivity.disableConfirmationShown = true;

            final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity.activity);
            dialogBuilder.setCancelable(false);
            dialogBuilder.setMessage(String.format("%s\n\n%s\n\n%s\n\n%s", activity.getString(R.string.disable_foreground_mode_confirmation1), activity.getString(R.string.disable_foreground_mode_confirmation2), activity.getString(R.string.disable_foreground_mode_confirmation3), activity.getString(R.string.disable_foreground_mode_confirmation4)));

            dialogBuilder.setInverseBackgroundForced(true);
            dialogBuilder.setPositiveButton(activity.getString(R.string.yes), new ForegroundConfirmYesListener(this, isChecked));

            // No only dismisses, leaving the switch off while the preference keeps its earlier
            // value.
            dialogBuilder.setNegativeButton(activity.getString(R.string.no), new ForegroundConfirmNoListener(this));

            AlertDialog alertDialog = dialogBuilder.create();
            alertDialog.show();
        } else {
            toggle.setChecked(toggle.isChecked());
            activity.preferences.setForegroundServiceEnabled(isChecked);
            ShareUtils.setEnabledRecursive(layout, isChecked);

            ClipboardForegroundService.restart(activity);
        }

    }

}
