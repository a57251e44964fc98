/*
 * Placeholder bitmap drawable that keeps a weak reference to the worker task decoding the real
 * image, so the view showing it can be traced back to that task.
 */
package com.WelreTix.RecLib;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

final class AsyncDrawable extends BitmapDrawable {
    final WeakReference workerTaskReference;

    public AsyncDrawable(Resources res, Bitmap bitmap, BitmapWorkerTask bitmapWorkerTask) {
        super(res, bitmap);
        // Weak, so the drawable never keeps a finished or abandoned task reachable.
        this.workerTaskReference = new WeakReference(bitmapWorkerTask);
    }
}
