package com.Dorvadex.core.scroll;

/**
 * Calls the callback each frame until it returns false, then waits until activated again or quit.
 */
public class AnimationThread extends Thread {

    private AnimationCallback callback;
    private long lastTime;
    private FrameClock clock;
    private boolean running;
    private boolean active;

    public AnimationThread(FrameClock clock, String name) {
        super(name);
        running = false;
        active = false;
        lastTime = -1L;
        this.clock = clock;
    }

    public synchronized void quit() {
        running = false;
        active = false;
        notifyAll();
    }

    /**
     * Pauses any running callback first. activate then resets lastTime, so the new callback's
     * first delta is measured from now.
     */
    public synchronized void setCallback(AnimationCallback callback) {
        if (active){
            pause();
        }

        this.callback = callback;
        activate();
    }

    /**
     * Resetting lastTime keeps time spent paused out of the first frame's delta.
     */
    public synchronized void activate() {
        lastTime = System.currentTimeMillis();
        active = true;
        notifyAll();
    }

    /**
     * Sends no notify; the loop sees the change at its next check.
     */
    public synchronized void pause() {
        active = false;
    }

    @Override
    public void run() {
        running = true;
        while (running) {
            while (active && callback != null) {
                long now = System.currentTimeMillis();
                // Frames at 1000 ms and 1016 ms pass 16.
                synchronized (this) {
                    active = callback.onFrame(clock, now - lastTime);
                }
                clock.requestFrame();
                lastTime = now;
                // Wait for the next frame in 32 ms slices while still active
                do {
                    if (!active) {
                        break;
                    }
                    try {
                        // True means the frame arrived. Otherwise active is rechecked every 32 ms.
                        // An interrupt stops the animation but not the thread.
                        if (clock.awaitFrame(32L)) {
                            break;
                        }
                    } catch (InterruptedException e) {
                        active = false;
                    }
                } while (true);
            }
            // Sleeps until activate or quit notifies. The running check keeps the thread from
            // waiting after quit, and the active check from waiting after an activate that came
            // since the loop above last looked.
            synchronized (this) {
                if (running && !active) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                    }
                }
            }
        }
    }
}
