package com.Dorvadex.ZoomFI;

import android.view.View;

import com.Dorvadex.ZoomFI.media.MediaHelper;

/**
 * Shows the licences of the library and the font that the app ships with, in the app's dialog
 * style.
 */
class LicensesClickListener implements View.OnClickListener {
    final AboutActivity activity;

    LicensesClickListener(AboutActivity theActivity) {
        activity = theActivity;
    }

    @Override
    public void onClick(View v) {
        String licenses = "Android Support Library\nCopyright (C) The Android Open Source Project\n"
                + "Licensed under the Apache License, Version 2.0\nhttp://www.apache.org/licenses/LICENSE-2.0\n\n"
                + "Noto Sans font\nLicensed under the SIL Open Font License, Version 1.1\nhttp://scripts.sil.org/OFL";
        MediaHelper.createAlertDialogBuilder(activity)
                .setTitle(R.string.licenses)
                .setMessage(licenses)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
