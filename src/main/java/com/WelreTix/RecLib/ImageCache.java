package com.WelreTix.RecLib;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentManager;

/**
 * A memory cache of bitmaps, kept in a retained fragment so that it survives a rotation.
 */
final class ImageCache {
    private final BitmapCache memoryCache;

    private ImageCache(float memoryPercent) {
        // Sizes in kilobytes, as BitmapCache counts them.
        memoryCache = new BitmapCache(this, Math.round(memoryPercent * Runtime.getRuntime().maxMemory() / 1024));
    }

    /**
     * The cache kept by the fragment manager, or a new one that it then keeps.
     */
    static ImageCache findOrCreateCache(FragmentManager fragmentManager, float memoryPercent) {
        RetainedFragment fragment = (RetainedFragment) fragmentManager.findFragmentByTag("ImageCache");
        if (fragment == null) {
            fragment = new RetainedFragment();
            fragmentManager.beginTransaction().add(fragment, "ImageCache").commitAllowingStateLoss();
        }
        if (fragment.data == null) {
            fragment.data = new ImageCache(memoryPercent);
        }
        return (ImageCache) fragment.data;
    }

    final void addBitmapToCache(String key, Bitmap bitmap) {
        if (memoryCache.get(key) == null) {
            memoryCache.put(key, bitmap);
        }
    }

    final Bitmap getBitmapFromMemCache(String key) {
        return memoryCache.get(key);
    }

    static int getBitmapSize(Bitmap bitmap) {
        return bitmap.getByteCount();
    }
}
