/*
 * Receives license check results for the zoom activity, logs a debug message for each one, and
 * posts the visibility to apply through LicenseVisibilityRunnable on the UI thread.
 */
package com.Dorvadex.ZoomFI;

import android.view.View;

import com.Dorvadex.core.licensing.LicenseCallback;
import com.Dorvadex.core.logging.TagLogger;

class ZoomLicenseCallback implements LicenseCallback {

    final ZoomActivity activity;
    /**
     * Debug messages go out under the "Licensing" tag.
     */
    private TagLogger logger = new TagLogger(MainActivity.class, "Licensing");

    ZoomLicenseCallback(final ZoomActivity theActivity) {
        activity = theActivity;
    }

    private void postVisibility(final int state) {
        activity.runOnUiThread(new LicenseVisibilityRunnable(ZoomLicenseCallback.this, state));
    }

    /**
     * Only an allowed result posts GONE, which leaves full mode in place; every other result posts
     * VISIBLE, which puts the activity into limited mode.
     */
    @Override
    public void onAllowed() {
        logger.debug("onSuccess");

        postVisibility(View.GONE);
    }

    @Override
    public void onError() {
        logger.debug("onLicenseNotValid");

        postVisibility(View.VISIBLE);
    }

    @Override
    public void onDenied() {
        logger.debug("onLicenseNotFound");

        postVisibility(View.VISIBLE);
    }

    @Override
    public void onFailure() {
        logger.debug("onError");

        postVisibility(View.VISIBLE);
    }

    @Override
    public void onNotFound() {
        logger.debug("onFeaturesNotFound");

        postVisibility(View.VISIBLE);
    }
}
