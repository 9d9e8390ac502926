package com.Dorvadex.core;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

class MemoryCache extends LruCache {
    final ImageCache imageCache;


    MemoryCache(ImageCache imageCache, int cacheSize) {
        super(cacheSize);
        this.imageCache = imageCache;
    }


    protected int bitmapSize(String key, Bitmap bitmap) {
        // The cache size will be measured in kilobytes rather than
        // number of items.
        int bitmapSize = ImageCache.getBitmapSize(bitmap) / 1024;
        // Any bitmap under 1024 bytes counts as 1 KB, so every entry counts toward the limit.
        return bitmapSize == 0 ? 1 : bitmapSize;
    }

    @Override
    protected int sizeOf(Object key, Object bitmap) {
        return bitmapSize((String) key, (Bitmap) bitmap);
    }
}
