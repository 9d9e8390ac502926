package com.Dorvadex.core.scroll;

/**
 * A fling whose velocity shrinks by 5% each frame.
 */
public class FrictionAnimation implements AnimationCallback {

    private float velocityX;
    private float velocityY;
    private float friction = 0.95F;
    private float minSpeed = 10.0F;
    private ScrollCallback listener;

    public void setVelocityX(float f) {
        velocityX = f;
    }

    public void setListener(ScrollCallback scrollListener) {
        listener = scrollListener;
    }

    public boolean onFrame(FrameClock clock, long nowTime) {
        // Distance is velocity per second times elapsed seconds, so velocity 1000 over 16 ms moves
        // 16.
        float f = (float) nowTime / 1000F;
        float x = velocityX * f;
        float y = velocityY * f;
        velocityX = velocityX * friction;
        velocityY = velocityY * friction;
        boolean flag;
        // Continues while either axis exceeds 10. onFinished is sent once, on the last frame.
        if (Math.abs(velocityX) > minSpeed || Math.abs(velocityY) > minSpeed) {
            flag = true;
        } else {
            flag = false;
        }

        if (listener != null) {
            listener.onMove(x, y);
            if (!flag) {
                listener.onFinished();
            }
        }
        return flag;
    }

    public void setVelocityY(float f) {
        velocityY = f;
    }
}
