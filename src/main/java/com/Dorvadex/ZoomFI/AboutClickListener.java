package com.Dorvadex.ZoomFI;

import android.view.View;

/**
 * Opens the developer page from the about screen when clicked.
 */
class AboutClickListener implements View.OnClickListener {

    final AboutActivity activity;

    AboutClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openDeveloperPage();
    }
}
