package com.Dorvadex.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.widget.ImageView;

/**
 * Loads bitmaps into ImageViews on background tasks, checking the memory cache first. Subclasses
 * supply processBitmap, which runs off the UI thread.
 */
public abstract class ImageLoader {

    // Resources
    private Resources resources;

    private boolean fadeIn = true;
    private Bitmap placeholder;
    ImageCache cache;
    /**
     * Workers block on pauseWorkLock while pauseWork is true. Anything that clears the flag must
     * notifyAll on the lock to release them.
     */
    boolean pauseWork = false;
    final Object pauseWorkLock = new Object();
    private int loadingResId;

    /**
     * Constructor
     *
     * @param context      Used to obtain the resources.
     * @param loadingResId
     */
    protected ImageLoader(Context context, int loadingResId) {
        resources = context.getResources();
        this.loadingResId = loadingResId;
    }

    void setImageBitmapFade(final ImageView imageView, Bitmap bitmap) {
        if (fadeIn) {

            // The transparent first layer makes the new bitmap fade in over 200 ms above the
            // previous drawable, which is moved to the background.
            final TransitionDrawable td =
                    new TransitionDrawable(new Drawable[]{
                            new ColorDrawable(android.R.color.transparent),
                            new BitmapDrawable(resources, bitmap)
                    });
            // Set background to loading bitmap before executing change to fade in
            imageView.setBackgroundDrawable(imageView.getDrawable());
            imageView.setImageDrawable(td);
            td.startTransition(200);
        } else
            imageView.setImageBitmap(bitmap);
    }

    void setImageBitmapFadeCallback(final ImageView imageView, Bitmap bitmap, ImageLoadCallback callback) {
        if (fadeIn) {

            final TransitionDrawable td =
                    new TransitionDrawable(new Drawable[]{
                            new ColorDrawable(android.R.color.transparent),
                            new BitmapDrawable(resources, bitmap)
                    });
            // Set background to loading bitmap before executing change to fade in
            imageView.setBackgroundDrawable(imageView.getDrawable());
            imageView.setImageDrawable(td);
            // onDone fires before the transition starts, so it arrives while the fade is still
            // running.
            callback.onDone();
            td.startTransition(200);
        } else {
            imageView.setImageBitmap(bitmap);
            callback.onDone();
        }
    }

    /**
     * Returns true if the current download has been canceled or if there was no download in
     * progress on this image view.
     * Returns false if the download in progress deals with the same url. The download is not
     * stopped in that case.
     */
    public static boolean cancelPotentialWork(Object data, ImageView imageView) {
        // A task bound to the view is cancelled only if it loads different data. The method also
        // returns true when no task is found, including after the weak reference was cleared.
        final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

        if (bitmapWorkerTask != null) {
            final Object bitmapData = bitmapWorkerTask.data;
            if (bitmapData == null || !bitmapData.equals(data)) {
                bitmapWorkerTask.cancel(true);
                if (DebugFlags.DEBUG)
                    Log.d("ImageLoader", "cancelPotentialWork - cancelled work for " + data);
            } else {
                // The same work is already in progress
                return false;
            }
        }
        // No task associated with the ImageView, or an existing task was
        // cancelled
        return true;
    }


    /**
     * @return Retrieve the currently active work task (if any) associated with this imageView. null if there isn't one
     */
    static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            // Only an AsyncDrawable carries a task, so any other drawable means no work is in
            // progress.
            if (drawable instanceof AsyncDrawable) {
                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getBitmapWorkerTask();
            }
        }
        return null;
    }

    /**
     * We can override this to provide processed bitmap,
     *
     * @param data
     */
    protected abstract Bitmap processBitmap(Object data);


    /**
     * Set placeholder bitmap that shows when the the background thread is running.
     *
     * @param resId The resource id for the loading image.
     */
    public void setLoadingImage(int resId) {
        // Until this is called the placeholder is null, so views show nothing while loading and
        // for null data.
        placeholder = BitmapFactory.decodeResource(resources, resId);
    }

    /**
     * @param fragmentManager The ImageCache is for internal use only.
     * @param memCacheSizePercent
     * @see ImageCache#getInstance(FragmentManager, float)
     */
    public void setImageCache(FragmentManager fragmentManager, float memCacheSizePercent) {
        cache = ImageCache.getInstance(fragmentManager, memCacheSizePercent);
    }

    /**
     * Load an image specified by the data parameter into an ImageView.
     *
     * @param data      The data identifying the image to load.
     * @param imageView The ImageView to bind the downloaded image to.
     * @param callback
     */
    public void loadImage(Object data, ImageView imageView, ImageLoadCallback callback) {

        // callback must be non-null. When the same data is already loading for this view, nothing
        // happens and this callback is never called.
        if (data == null) {
            imageView.setImageBitmap(placeholder);
            callback.onDone();
        } else {

            Bitmap bitmap = null;

            // The cache key is String.valueOf(data), so distinct objects with the same text share
            // one entry.
            if (cache != null)
                bitmap = cache.getBitmapFromMemCache(String.valueOf(data));

            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
                callback.onDone();
            } else if (cancelPotentialWork(data, imageView)) {
                final BitmapWorkerTask task = new BitmapWorkerTask(this, imageView, callback);
                // Binding the task to the view through its drawable is what lets later calls find
                // and cancel it.
                final AsyncDrawable asyncDrawable = new AsyncDrawable(resources, placeholder, task);
                imageView.setImageDrawable(asyncDrawable);
                task.execute(data);
            }
        }
    }
}
