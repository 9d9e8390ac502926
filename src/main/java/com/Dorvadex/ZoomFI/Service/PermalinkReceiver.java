/*
 * Opens the zoom activity in partial mode from a broadcast that carries MEDIA_URL and PERMALINK
 * extras. If either extra is missing or empty, the broadcast is ignored.
 */
package com.Dorvadex.ZoomFI.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.Dorvadex.ZoomFI.ZoomActivity;

public class PermalinkReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String mediaUrl = intent.getStringExtra("MEDIA_URL");
        String permalink = intent.getStringExtra("PERMALINK");

        if (!TextUtils.isEmpty(permalink) && !TextUtils.isEmpty(mediaUrl)) {
            ZoomActivity.startPartial(context, permalink, mediaUrl, true);
        }
    }
}
