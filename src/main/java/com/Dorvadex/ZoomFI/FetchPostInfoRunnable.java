/*
 * Fetches Open Graph data for the activity's post URL, and passes its title and description to
 * onImageInfoReady when the data is valid.
 */
package com.Dorvadex.ZoomFI;

import android.util.Log;

import com.Dorvadex.ZoomFI.metadata.OpenGraphData;

class FetchPostInfoRunnable implements Runnable {
    final ZoomActivity activity;

    FetchPostInfoRunnable(ZoomActivity theActivity) {
        activity = theActivity;
    }

    @Override
    public void run() {
        // Any Throwable is logged and swallowed. Invalid data or a failed fetch reports nothing.
        try {
            final OpenGraphData graphData = OpenGraphData.fetchFromUrl(activity.postUrl);

            if (graphData.isValid()) {
                activity.onImageInfoReady(activity.postUrl, graphData.getTitle(), graphData.getDescription());
            }

        } catch (Throwable e) {
            Log.e("ExampleZoomFI", "Error", e);
        }
    }
}
