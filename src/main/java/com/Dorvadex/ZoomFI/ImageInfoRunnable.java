/*
 * Stores a fetched title and subtitle on the activity and updates the bookmark, but only when they
 * belong to the post still shown.
 */
package com.Dorvadex.ZoomFI;

class ImageInfoRunnable implements Runnable {
    final ZoomActivity activity;
    final String url;
    final String title;
    final String subtitle;

    ImageInfoRunnable(ZoomActivity theActivity, final String theUrl, final String theTitle, final String theSubtitle) {
        activity = theActivity;
        url = theUrl;
        title = theTitle;
        subtitle = theSubtitle;
    }

    @Override
    public void run() {
        // Results for another URL are dropped; the comparison ignores case. A null postUrl drops
        // every result.
        if (activity.postUrl != null && activity.postUrl.equalsIgnoreCase(url)) {
            activity.imageTitle = title;
            activity.imageDescription = subtitle;
            activity.updateBookmark();
        }
    }
}
