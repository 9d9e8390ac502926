/*
 * On click, makes the same call as the feedback button: the app name and feedback string, joined
 * by one space, go to ShareUtils.sendFeedbackEmail with the activity's context.
 */
package com.Dorvadex.ZoomFI;

import android.view.View;

import com.Dorvadex.core.util.ShareUtils;

class AboutShareClickListener implements View.OnClickListener {
    final AboutActivity activity;

    AboutShareClickListener(AboutActivity theActivity) {
        activity = theActivity;
    }

    @Override
    public void onClick(View v) {
        ShareUtils.sendFeedbackEmail(activity.context, String.format("%s %s", activity.getString(R.string.app_name), activity.getString(R.string.feedback)));
    }
}
