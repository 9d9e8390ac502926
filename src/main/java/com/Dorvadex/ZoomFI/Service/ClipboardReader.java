/*
 * Runs on a worker thread for one clipboard change. It reads the primary clip, fetches OpenGraph
 * data for each item whose text passes the processor's URL check, and launches the zoom activity
 * when the resulting data is valid. Failures are logged, not thrown.
 */
package com.Dorvadex.ZoomFI.Service;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Log;

import com.Dorvadex.ZoomFI.metadata.OpenGraphData;
import com.Dorvadex.core.util.ShareUtils;

class ClipboardReader implements Runnable {
    final ClipboardProcessor processor;

    ClipboardReader(ClipboardProcessor processor) {
        this.processor = processor;
    }

    @Override
    public void run() {
        try {
            ClipboardManager clipboard = (ClipboardManager) processor._context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = clipboard.getPrimaryClip();

            // True only when the named companion package is installed and the processor's marker
            // matches its expected value, ignoring case.
            boolean xposedhooked = ShareUtils.isPackageInstalled(processor._context, "com.Dorvadex.XposedModules.IgZoom") && processor._xposedHook.equalsIgnoreCase("xhooked");
            OpenGraphData data = null;

            // Each later match overwrites data, while a failing fetch keeps the earlier result.
            // For example, if items 0 and 2 match and the fetch for item 2 fails, item 0's data is
            // used.
            for (int counter = 0; counter < clipData.getItemCount(); counter++) {
                ClipData.Item item = clipData.getItemAt(counter);
                CharSequence urlText = item.getText();

                if (processor.isInstagramTargetUrl(urlText)) {
                    try {
                        data = OpenGraphData.fetchFromUrl(urlText.toString());
                    } catch (Throwable e) {
                        Log.e("DorvadexZoomFI", "Error", e);
                    }
                }
            }

            if (data != null && data.isValid()) {
                processor.startZoomFIActivity(data, xposedhooked);
            }
        } catch (Throwable e) {
            processor._logger.debugException(e);
        }
    }
}
