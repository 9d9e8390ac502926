/*
 * Gesture listener that records the velocities of the latest fling, as the gesture detector
 * reports them, for later reading through the getters.
 */
package com.Dorvadex.core.scroll;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class FlingVelocityListener extends GestureDetector.SimpleOnGestureListener {
    private float velocityX;
    private float velocityY;

    public float getVelocityX() {
        return velocityX;
    }

    public float getVelocityY() {
        return velocityY;
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        this.velocityX = velocityX;
        this.velocityY = velocityY;
        return true;
    }

}
