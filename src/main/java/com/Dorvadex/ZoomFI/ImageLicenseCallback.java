/*
 * Maps license check results to the image viewer's watermark button. Only onAllowed hides it;
 * error, denied, failure and not-found all show it, which also starts the countdown.
 */
package com.Dorvadex.ZoomFI;

import android.view.View;

import com.Dorvadex.core.licensing.LicenseCallback;

class ImageLicenseCallback implements LicenseCallback {
    final ImageActivity activity;

    ImageLicenseCallback(final ImageActivity theActivity) {
        activity = theActivity;
    }

    private void postVisibility(final int state) {
        // runOnUiThread makes the view change happen on the UI thread whichever thread delivers
        // the result.
        activity.runOnUiThread(new ImageVisibilityRunnable(ImageLicenseCallback.this, state));
    }

    @Override
    public void onAllowed() {
        postVisibility(View.GONE);
    }

    @Override
    public void onError() {
        postVisibility(View.VISIBLE);
    }

    @Override
    public void onDenied() {
        postVisibility(View.VISIBLE);
    }

    @Override
    public void onFailure() {
        postVisibility(View.VISIBLE);
    }

    @Override
    public void onNotFound() {
        postVisibility(View.VISIBLE);
    }
}
