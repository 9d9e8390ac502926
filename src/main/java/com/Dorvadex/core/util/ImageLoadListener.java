package com.Dorvadex.core.util;

import android.graphics.Bitmap;

/**
 * Receives the result of an ImageLoadTask on the UI thread.
 */
public interface ImageLoadListener {

    /**
     * bitmap is null when the image could not be loaded.
     */
    void onBitmapLoaded(Bitmap bitmap);
}
