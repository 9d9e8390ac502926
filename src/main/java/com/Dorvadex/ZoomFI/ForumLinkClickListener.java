package com.Dorvadex.ZoomFI;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

/**
 * Opens the forum link shown in the license-failed dialog's text in the browser.
 */
class ForumLinkClickListener implements View.OnClickListener {
    final MainActivity activity;

    ForumLinkClickListener(MainActivity theActivity) {
        activity = theActivity;
    }

    @Override
    public void onClick(View v) {
        // The link is the first one in the clicked text, put there by Html.fromHtml.
        String url = ((TextView) v).getUrls()[0].getURL();
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
