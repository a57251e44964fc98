/*
 * LRU cache of bitmaps whose capacity is counted in kilobytes, because the size passed to the
 * constructor is compared against the sum of sizeOf values.
 */
package com.WelreTix.RecLib;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

final class BitmapCache extends LruCache<Object, Bitmap> {
    final ImageCache cache;

    BitmapCache(ImageCache cache, int size) {
        super(size);
        this.cache = cache;
    }

    // Size in kilobytes, at least 1.
    @Override
    protected final int sizeOf(Object key, Bitmap value) {
        int i = ImageCache.getBitmapSize(value) / 1024;
        // For example, a 600-byte bitmap gives 600 / 1024 = 0 and is charged 1, while a 5000-byte
        // bitmap is charged 4.
        return i == 0 ? 1 : i;
    }
}
