/*
 * Runs on the UI thread for ImageLicenseCallback, applying the posted visibility to the watermark
 * button and, when VISIBLE, starting a new countdown.
 */
package com.Dorvadex.ZoomFI;

import android.view.View;

class ImageVisibilityRunnable implements Runnable {
    final int state;
    final ImageLicenseCallback owner;

    ImageVisibilityRunnable(final ImageLicenseCallback theOwner, final int theState) {
        owner = theOwner;
        state = theState;
    }

    @Override
    public void run() {
        owner.activity.watermarkButton.setVisibility(state);

        if (state == View.VISIBLE) {
            // Timer length is countdownSeconds times 1000 ms with 1 s ticks; 10 seconds gives
            // 10000 ms.
            owner.activity.countdownTimer = new ImageCountdownTimer(owner.activity, owner.activity.countdownSeconds * 1000, 1000L);
            owner.activity.countdownTimer.start();
        }
    }
}
