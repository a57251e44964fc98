package com.WelreTix.RecLib;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;

/**
 * Loads images into image views off the UI thread, through a memory cache. A subclass says how
 * one image is made from its data; the loading image shows until it is there.
 */
public abstract class ImageLoader {
    final Object mPauseWorkLock = new Object();
    boolean mPauseWork = false;
    ImageCache mImageCache;
    private final Resources resources;
    private final int imageSize;
    private Bitmap loadingBitmap;

    protected ImageLoader(Context context, int imageSize) {
        this.resources = context.getResources();
        this.imageSize = imageSize;
    }

    /**
     * Makes the image for data; null when there is none.
     */
    protected abstract Bitmap processBitmap(Object data);

    public void setLoadingImage(int resId) {
        Bitmap bitmap = BitmapFactory.decodeResource(resources, resId);
        loadingBitmap = bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, imageSize, imageSize, true);
    }

    public void addImageCache(FragmentManager fragmentManager, float memoryPercent) {
        mImageCache = ImageCache.findOrCreateCache(fragmentManager, memoryPercent);
    }

    /**
     * While paused (a list flinging), started loads wait.
     */
    public void setPauseWork(boolean pause) {
        synchronized (mPauseWorkLock) {
            mPauseWork = pause;
            if (!pause) {
                mPauseWorkLock.notifyAll();
            }
        }
    }

    /**
     * Shows the image for data in the view: at once from the cache, else the loading image while a
     * task makes it. No data shows the loading image.
     */
    public void loadImage(Object data, ImageView imageView) {
        if (data == null) {
            cancelWork(imageView);
            imageView.setImageBitmap(loadingBitmap);
            return;
        }
        Bitmap bitmap = mImageCache == null ? null : mImageCache.getBitmapFromMemCache(String.valueOf(data));
        if (bitmap != null) {
            cancelWork(imageView);
            imageView.setImageBitmap(bitmap);
            return;
        }
        BitmapWorkerTask task = getBitmapWorkerTask(imageView);
        if (task != null) {
            if (data.equals(task.data)) {
                return;
            }
            task.cancel(true);
        }
        task = new BitmapWorkerTask(this, imageView);
        imageView.setImageDrawable(new AsyncDrawable(resources, loadingBitmap, task));
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data);
    }

    private static void cancelWork(ImageView imageView) {
        BitmapWorkerTask task = getBitmapWorkerTask(imageView);
        if (task != null) {
            task.cancel(true);
        }
    }

    /**
     * The task that is loading into the view, or null.
     */
    static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                return (BitmapWorkerTask) ((AsyncDrawable) drawable).workerTaskReference.get();
            }
        }
        return null;
    }

    final void setImageBitmap(ImageView imageView, Bitmap bitmap) {
        imageView.setImageDrawable(new BitmapDrawable(resources, bitmap));
    }
}
