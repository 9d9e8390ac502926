package com.Dorvadex.core;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

/**
 * A custom Drawable that will be attached to the imageView while the bitmap background is loading.
 * Contains a reference to the actual bitmap task, so that we can cancel it if needed when it is reused.
 */
class AsyncDrawable extends BitmapDrawable {
    /**
     * Weak, so the drawable does not keep a task alive. get() may return null once the task is
     * collected, which callers treat as no work in progress.
     */
    private final WeakReference bitmapWorkerTaskReference;

    public AsyncDrawable(Resources res, Bitmap bitmap, BitmapWorkerTask bitmapWorkerTask) {
        super(res, bitmap);
        bitmapWorkerTaskReference = new WeakReference<BitmapWorkerTask>(bitmapWorkerTask);
    }

    public BitmapWorkerTask getBitmapWorkerTask() {
        return (BitmapWorkerTask) bitmapWorkerTaskReference.get();
    }
}
