/*
 * Holds the about activity and ignores each click it receives, since onClick has an empty body.
 */
package com.Dorvadex.ZoomFI;

import android.view.View;

class AboutEmptyClickListener implements View.OnClickListener {
    final AboutActivity activity;

    AboutEmptyClickListener(AboutActivity theActivity) {
        activity = theActivity;
    }

    @Override
    public void onClick(View v) {

    }
}
