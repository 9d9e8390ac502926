/*
 * Click handler that flips a checkbox, saves the new state as the show-media-in-gallery
 * preference, and then deletes the no-media file in both the app and thumbnail directories when
 * checked, or creates it when unchecked.
 */
package com.Dorvadex.ZoomFI;

import android.view.View;
import android.widget.CheckBox;

import com.Dorvadex.ZoomFI.media.MediaHelper;
import com.Dorvadex.core.util.ShareUtils;

class DirectoryToggleClickListener implements View.OnClickListener {

    final SettingsActivity activity;
    final CheckBox checkBox;

    DirectoryToggleClickListener(SettingsActivity theActivity, final CheckBox checkSelect) {
        activity = theActivity;
        checkBox = checkSelect;
    }

    @Override
    public void onClick(View v) {
        // Flipped first, so every later isChecked read in this method sees the new state.
        checkBox.setChecked(!checkBox.isChecked());
        activity.preferences.setShowMediaInGallery(checkBox.isChecked());

        if (checkBox.isChecked()) {
            ShareUtils.deleteNoMediaFile(MediaHelper.getAppDirectory());
            ShareUtils.deleteNoMediaFile(MediaHelper.getThumbnailDirectory());
        } else {
            ShareUtils.createNoMediaFile(MediaHelper.getAppDirectory());
            ShareUtils.createNoMediaFile(MediaHelper.getThumbnailDirectory());
        }
    }
}
