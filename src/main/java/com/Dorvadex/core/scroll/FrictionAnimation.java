/*
 * Animation step for a fling. Each frame moves by velocity times elapsed seconds, then scales both
 * velocities by 0.95 and reports the offset to the scroll callback.
 */
package com.Dorvadex.core.scroll;

public class FrictionAnimation implements AnimationCallback {

    private float velocityX;
    private float velocityY;
    private float friction = 0.95F;
    private float minSpeed = 10.0F;
    private ScrollCallback listener;

    public void setVelocityX(float velocityX) {
        this.velocityX = velocityX;
    }

    public void setListener(ScrollCallback scrollListener) {
        listener = scrollListener;
    }

    public boolean onFrame(FrameClock clock, long elapsedMillis) {
        // Example: velocityX 1000 with 16 ms elapsed moves 16 on x, and the velocity drops to 950
        // for the next frame.
        float seconds = (float) elapsedMillis / 1000F;
        float x = velocityX * seconds;
        float y = velocityY * seconds;
        velocityX = velocityX * friction;
        velocityY = velocityY * friction;
        // Continues while either axis exceeds 10. onFinished is sent once, on the last frame.
        boolean moving = Math.abs(velocityX) > minSpeed || Math.abs(velocityY) > minSpeed;

        if (listener != null) {
            listener.onMove(x, y);
            if (!moving) {
                listener.onFinished();
            }
        }
        return moving;
    }

    public void setVelocityY(float velocityY) {
        this.velocityY = velocityY;
    }
}
