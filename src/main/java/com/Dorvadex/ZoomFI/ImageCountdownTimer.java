/*
 * Countdown on the image viewer's watermark button. Each tick rewrites the remaining seconds, and
 * finishing marks the activity's countdown as done and hides the watermark on the current page.
 */
package com.Dorvadex.ZoomFI;

import android.os.CountDownTimer;
import android.view.View;

class ImageCountdownTimer extends CountDownTimer {

    final ImageActivity activity;

    public ImageCountdownTimer(ImageActivity theActivity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        activity = theActivity;
    }

    @Override
    public void onFinish() {
        // Set first so that pages selected later get the flag through the page-change listener's
        // hideWatermark call.
        activity.countdownFinished = true;

        if (activity.watermarkButton != null) {
            activity.watermarkButton.setText(activity.getString(R.string.get_full_version));
        }

        // hide the image watermark
        ImageFragment fragment = activity.getCurrentFragment();

        // Only the current page's watermark is hidden here; other pages rely on the countdownFinished
        // flag.
        if (fragment != null) {
            if (fragment.getWatermarkLayout() != null) {
                fragment.getWatermarkLayout().setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (activity.watermarkButton != null) {
            // Integer division truncates, so 4500 ms left shows 4.
            activity.watermarkButton.setText(String.format("%s %d %s", ImageActivity.watermarkMessage, millisUntilFinished / 1000L, ImageActivity.secondsLabel));
        }
    }
}
