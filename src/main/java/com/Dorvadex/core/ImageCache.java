/*
 * Holds decoded bitmaps in an in-memory LRU cache keyed by string and sized as a fraction of the
 * maximum heap. getInstance stores a single cache in a retained fragment found by tag, so the same
 * cache survives activity recreation and any size argument passed after it exists is ignored.
 */
package com.Dorvadex.core;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.LruCache;
import android.util.Log;

import com.Dorvadex.core.util.VersionUtils;

public class ImageCache {

    @TargetApi(12)
    public static int getBitmapSize(Bitmap bitmap) {
        // A 100 by 100 ARGB_8888 bitmap measures 40000 bytes on either branch: 400 row bytes times
        // 100 rows.
        if (VersionUtils.hasHoneycombMr1())
            return bitmap.getByteCount();
        // Get bytes of bitmap
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    /**
     * Returns a value in kilobytes.
     *
     * @param percent a value between 0.05 and 0.8 (inclusive)
     */
    public static int calculateMemCacheSize(float percent) {
        if (percent < 0.05f || percent > 0.8F)
            throw new IllegalArgumentException("setMemCacheSizePercent - percent must be between 0.05 and 0.8 (inclusive)");
        // With percent 0.25 and a 64 MiB heap limit this is 0.25 * 67108864 / 1024 = 16384
        // kilobytes, matching MemoryCache, which sizes each entry in kilobytes.
        return Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
    }

    /**
     * @param fragmentManager
     * @param memCacheSizePercent a value between 0.05 and 0.8 (inclusive)
     * @return The ImageCache retained across configuration changes, created if it does not exist yet.
     */
    public static ImageCache getInstance(FragmentManager fragmentManager, float memCacheSizePercent) {
        RetainFragment retainFragment = getRetainFragment(fragmentManager);
        ImageCache imageCache = (ImageCache) retainFragment.getObject();
        if (imageCache == null) {
            imageCache = new ImageCache(memCacheSizePercent);
            retainFragment.setObject(imageCache);
        }
        return imageCache;
    }

    public static RetainFragment getRetainFragment(FragmentManager fragmentManager) {
        final String TAG = "ImageCache";
        RetainFragment retainFragment = (RetainFragment) fragmentManager.findFragmentByTag(TAG);
        if (retainFragment == null) {
            retainFragment = new RetainFragment();
            // commitAllowingStateLoss lets the add go through even after the activity has saved
            // its state.
            fragmentManager.beginTransaction().add(retainFragment, TAG).commitAllowingStateLoss();
        }
        return retainFragment;
    }

    private LruCache memoryCache;

    private ImageCache(float memCacheSizePercent) {
        init(memCacheSizePercent);
    }

    private void init(float memCacheSizePercent) {
        int cacheSize = calculateMemCacheSize(memCacheSizePercent);
        if (DebugFlags.DEBUG)
            Log.d("ImageCache", "Memory cache created (size = " + cacheSize + ")");
        memoryCache = new MemoryCache(this, cacheSize);
    }

    public Bitmap getBitmapFromMemCache(String data) {
        if (memoryCache != null) {
            // A miss returns null, telling the caller to load the image itself.
            final Bitmap memoryBitmap = (Bitmap) memoryCache.get(data);
            if (memoryBitmap != null) {
                if (DebugFlags.DEBUG)
                    Log.d("ImageCache", "Memory cache hit");
                return memoryBitmap;
            }
        }
        return null;
    }

    public void addBitmapToMemCache(String data, Bitmap value) {
        // An existing entry for the key is kept rather than replaced, and null keys or bitmaps are
        // ignored.
        if (data != null && value != null && memoryCache != null && memoryCache.get(data) == null)
            memoryCache.put(data, value);
    }
}
