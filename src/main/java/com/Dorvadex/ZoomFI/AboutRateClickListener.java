package com.Dorvadex.ZoomFI;

import android.view.View;

/**
 * The rate button only calls openDeveloperPage on the about activity.
 */
class AboutRateClickListener implements View.OnClickListener {
    final AboutActivity activity;

    AboutRateClickListener(AboutActivity theActivity) {
        activity = theActivity;
    }

    @Override
    public void onClick(View v) {
        activity.openDeveloperPage();
    }
}
