/*
 * Starts the clipboard service whenever a broadcast arrives, without checking the intent's action.
 * The core application context is initialized before logging and starting the service. Any
 * Throwable is caught and logged under a fixed tag, so the receiver never throws.
 */
package com.Dorvadex.ZoomFI.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.Dorvadex.core.BaseApplication;
import com.Dorvadex.core.logging.TagLogger;

public class BootCompletedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            BaseApplication.initContext(context);

            TagLogger logger = new TagLogger(BootCompletedReceiver.class, "Application");
            logger.debug("BootCompletedReceiver received boot completed, starting foreground service");
            ClipboardForegroundService.start(context);
        } catch (Throwable e) {
            Log.e("DorvadexZoomFI", "Boot Completed error", e);
        }
    }
}
