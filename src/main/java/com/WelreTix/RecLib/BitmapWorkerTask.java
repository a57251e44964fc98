/*
 * Background task that decodes one image for one ImageView through its ImageLoader. The background
 * step waits on the loader's pause lock until work resumes or the task is cancelled, then asks the
 * loader to process the data. It stores the result in the loader's image cache, keyed by the
 * data's string form. onPostExecute hands the bitmap to the loader for display only if the view is
 * still bound to this task, and onCancelled wakes every thread waiting on the pause lock.
 */
package com.WelreTix.RecLib;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

final class BitmapWorkerTask extends AsyncTask<Object, Void, Bitmap> {
    Object data;
    final ImageLoader loader;
    /**
     * Weak, so a pending task does not keep a discarded view in memory.
     */
    private final WeakReference imageViewReference;

    @Override
    protected final Bitmap doInBackground(Object... params) {
        return decodeBitmap(params);
    }

    @SuppressLint({"NewApi"})
    @Override
    protected final void onCancelled(Bitmap bitmap) {
        super.onCancelled(bitmap);
        synchronized (this.loader.mPauseWorkLock) {
            // Each woken waiter rechecks mPauseWork and its own cancellation before it goes on.
            this.loader.mPauseWorkLock.notifyAll();
        }
    }

    @Override
    protected final void onPostExecute(Bitmap bitmap) {
        if (isCancelled()) {
            // A cancelled task never displays its result, even if decoding finished.
            bitmap = null;
        }
        ImageView imageView = getImageView();
        if (bitmap != null && imageView != null) {
            this.loader.setImageBitmap(imageView, bitmap);
        }
    }

    public BitmapWorkerTask(ImageLoader loader, ImageView imageView) {
        this.loader = loader;
        this.imageViewReference = new WeakReference(imageView);
    }

    private Bitmap decodeBitmap(Object... params) {
        this.data = params[0];
        // The string form is taken before decoding and used as the cache key.
        String dataString = String.valueOf(this.data);
        Bitmap bitmap = null;
        // Wait while the loader has paused work.
        synchronized (this.loader.mPauseWorkLock) {
            while (this.loader.mPauseWork && !isCancelled()) {
                try {
                    // An InterruptedException is swallowed, and the loop re-tests the condition.
                    this.loader.mPauseWorkLock.wait();
                } catch (InterruptedException e) {
                }
            }
        }
        // Decoding is skipped when the task is cancelled or when the view is gone or now belongs
        // to another task.
        if (!(isCancelled() || getImageView() == null)) {
            bitmap = this.loader.processBitmap(params[0]);
        }
        // Only successful decodes are cached, and only when the loader has a cache.
        if (!(bitmap == null || this.loader.mImageCache == null)) {
            this.loader.mImageCache.addBitmapToCache(dataString, bitmap);
        }
        return bitmap;
    }

    // Returns the view only while it is still bound to this task.
    private ImageView getImageView() {
        ImageView imageView = (ImageView) this.imageViewReference.get();
        if (this == ImageLoader.getBitmapWorkerTask(imageView)) {
            return imageView;
        }
        return null;
    }
}
