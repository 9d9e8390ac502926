package com.Dorvadex.core;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * The actual async task that will process the bitmap data.
 */
class BitmapWorkerTask extends AsyncTask {
    /**
     * Weak, so a pending task does not keep a discarded ImageView alive.
     */
    private final WeakReference imageViewReference;
    /**
     * Set on the background thread and read by cancelPotentialWork on the UI thread. It stays null
     * until loading starts, so a new request always cancels such a task.
     */
    Object data;
    final ImageLoader loader;
    private ImageLoadCallback callback;

    public BitmapWorkerTask(ImageLoader loader, ImageView imageView, ImageLoadCallback callback) {
        this.loader = loader;
        imageViewReference = new WeakReference<ImageView>(imageView);
        this.callback = callback;
    }

    /**
     * Returns the ImageView if this is still the task working on it, null otherwise.
     */
    private ImageView getAttachedImageView() {
        final ImageView imageView = (ImageView) imageViewReference.get();
        final BitmapWorkerTask bitmapWorkerTask = ImageLoader.getBitmapWorkerTask(imageView);

        // A view rebound to a newer task yields null here, so a stale result is never shown.
        if (this == bitmapWorkerTask) {
            return imageView;
        }
        return null;
    }

    /**
     * Do background work loading the bitmap here.
     */
    protected Bitmap loadBitmap(Object... params) {
        if (DebugFlags.DEBUG)
            Log.d("ImageLoader", "doInBackground - starting work");
        data = params[0];
        final String dataString = String.valueOf(data);
        Bitmap bitmap = null;

        // Wait here if work is paused and the task is not cancelled
        synchronized (loader.pauseWorkLock) {
            while (loader.pauseWork && !isCancelled()) {
                try {
                    // cancel(true) interrupts this wait. The ignored InterruptedException then
                    // leads back to the isCancelled check.
                    loader.pauseWorkLock.wait();
                } catch (InterruptedException e) {
                }
            }
        }

        // Skips processing when the view has been rebound to another task in the meantime.
        if (!isCancelled() && getAttachedImageView() != null) {
            bitmap = loader.processBitmap(params[0]);
        }

        // If the bitmap was processed try to add it to the memory cache
        if (bitmap != null && loader.cache != null)
            loader.cache.addBitmapToMemCache(dataString, bitmap);

        if (DebugFlags.DEBUG)
            Log.d("ImageLoader", "doInBackground - finished work");
        return bitmap;
    }


    /**
     * Once the image is processed, associates it to the imageView
     */
    protected void deliverBitmap(Bitmap bitmap) {
        // A cancelled result is dropped even if a bitmap was produced.
        if (isCancelled())
            bitmap = null;

        final ImageView imageView = getAttachedImageView();
        if (bitmap != null && imageView != null) {
            if (DebugFlags.DEBUG)
                Log.d("ImageLoader", "onPostExecute - setting bitmap");
            if (callback != null)
                loader.setImageBitmapFadeCallback(imageView, bitmap, callback);
            else
                loader.setImageBitmapFade(imageView, bitmap);
        }
    }


    /**
     * Wakes every worker waiting on the shared pause lock.
     */
    protected void notifyCancelled(Bitmap bitmap) {
        super.onCancelled(bitmap);
        synchronized (loader.pauseWorkLock) {
            loader.pauseWorkLock.notifyAll();
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadBitmap(params);
    }

    @Override
    protected void onCancelled(Object bitmap) {
        notifyCancelled((Bitmap) bitmap);
    }

    @Override
    protected void onPostExecute(Object bitmap) {
        deliverBitmap((Bitmap) bitmap);
    }
}
