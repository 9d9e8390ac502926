/*
 * Receives per-frame offsets and one completion notice from a scroll animation.
 */
package com.Dorvadex.core.scroll;

public interface ScrollCallback {

    public abstract void onFinished();

    public abstract void onMove(float dx, float dy);
}
