/*
 * Watermark countdown for the zoom activity. Each tick writes the watermark text, the remaining
 * whole seconds and the seconds label to the button, and finishing hides the watermark layout and
 * sets the full-version text.
 */
package com.Dorvadex.ZoomFI;

import android.os.CountDownTimer;
import android.view.View;

class ZoomCountdownTimer extends CountDownTimer {
    final ZoomActivity activity;

    public ZoomCountdownTimer(ZoomActivity theActivity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        activity = theActivity;
    }

    @Override
    public void onFinish() {
        activity.watermarkLayout.setVisibility(View.GONE);
        activity.watermarkButton.setText(activity.getString(R.string.get_full_version));
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // millisUntilFinished / 1000 truncates, so 2999 ms shows 2.
        activity.watermarkButton.setText(String.format("%s %d %s", ZoomActivity.watermarkText, millisUntilFinished / 1000L, ZoomActivity.secondsLabel));
    }
}
