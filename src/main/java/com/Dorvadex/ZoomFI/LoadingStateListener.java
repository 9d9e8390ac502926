/*
 * Receives the license check that ImageFragment starts on each resume and turns its result into a
 * visibility. Allowed gives GONE, while error, denied, failure and not found all give VISIBLE.
 * Each value is applied on the UI thread of the fragment's activity through
 * ActivityVisibilityRunnable.
 */
package com.Dorvadex.ZoomFI;

import android.view.View;

import com.Dorvadex.core.licensing.LicenseCallback;

class LoadingStateListener implements LicenseCallback {
    final ImageFragment fragment;

    LoadingStateListener(ImageFragment context){

        fragment = context;
    }

    private void setProgressVisibility(final int visibility) {
        fragment.getActivity().runOnUiThread(new ActivityVisibilityRunnable(this, visibility));
    }

    @Override
    public void onAllowed() {

        setProgressVisibility(View.GONE);
    }

    @Override
    public void onError() {

        setProgressVisibility(View.VISIBLE);
    }

    @Override
    public void onDenied() {

        setProgressVisibility(View.VISIBLE);
    }

    @Override
    public void onFailure() {

        setProgressVisibility(View.VISIBLE);
    }

    @Override
    public void onNotFound() {
        setProgressVisibility(View.VISIBLE);
    }
}
