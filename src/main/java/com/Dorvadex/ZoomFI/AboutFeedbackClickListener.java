/*
 * On click, joins the app name and the feedback string with one space and passes that text, with
 * the activity's context, to ShareUtils.sendFeedbackEmail.
 */
package com.Dorvadex.ZoomFI;

import android.view.View;

import com.Dorvadex.core.util.ShareUtils;

class AboutFeedbackClickListener implements View.OnClickListener {
    final AboutActivity activity;

    AboutFeedbackClickListener(AboutActivity theActivity) {
        activity = theActivity;
    }

    @Override
    public void onClick(final View v) {
        ShareUtils.sendFeedbackEmail(activity.context, String.format("%s %s", activity.getString(R.string.app_name), activity.getString(R.string.feedback)));
    }
}
