/*
 * A single completion hook, invoked once a loaded image is shown.
 */
package com.Dorvadex.core;

public interface ImageLoadCallback {
    public void onDone();
}
