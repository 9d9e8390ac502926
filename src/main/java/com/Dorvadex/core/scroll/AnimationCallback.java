/*
 * Per-frame step given the elapsed milliseconds; its boolean result decides whether the animation
 * continues.
 */
package com.Dorvadex.core.scroll;

public interface AnimationCallback {
    boolean onFrame(FrameClock clock, long elapsedMillis);
}
