/*
 * Runnable that shows a short path-not-found toast with the loader's context; RecordingsLoader
 * posts it when the configured path equals "ERR".
 */
package com.WelreTix.RecLib;

import android.widget.Toast;

import com.WelreTix.DigitalCallRecorderFull.R;

final class PathNotFoundToast implements Runnable {
    final RecordingsLoader loader;

    PathNotFoundToast(RecordingsLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void run() {
        Toast.makeText(this.loader.context, R.string.path_not_found, Toast.LENGTH_SHORT).show();
    }
}
