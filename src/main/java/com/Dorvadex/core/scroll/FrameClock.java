package com.Dorvadex.core.scroll;

import android.support.v4.view.ViewCompat;
import android.view.View;

/**
 * Paces AnimationThread by the view's frames: requestFrame asks the UI thread for the view's next
 * animation frame, and awaitFrame waits until that frame came.
 */
public class FrameClock implements Runnable {

    private final View view;
    private boolean frameCame;

    public FrameClock(View view) {
        this.view = view;
    }

    public synchronized void requestFrame() {
        frameCame = false;
        ViewCompat.postOnAnimation(view, this);
    }

    /**
     * Runs on the UI thread at the next frame, after the moves posted to that frame before it.
     */
    @Override
    public synchronized void run() {
        frameCame = true;
        notifyAll();
    }

    /**
     * Returns false when no frame came within timeoutMs.
     */
    public synchronized boolean awaitFrame(long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!frameCame) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return false;
            }
            wait(left);
        }
        return true;
    }
}
