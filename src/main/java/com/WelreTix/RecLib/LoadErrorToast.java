/*
 * Runnable that shows a short error-loading toast with the loader's context; RecordingsLoader
 * posts it through its Handler instead of showing it from the background load.
 */
package com.WelreTix.RecLib;

import android.widget.Toast;

import com.WelreTix.DigitalCallRecorderFull.R;

final class LoadErrorToast implements Runnable {
    final RecordingsLoader loader;

    LoadErrorToast(RecordingsLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void run() {
        Toast.makeText(this.loader.context, R.string.error_loading_files, Toast.LENGTH_SHORT).show();
    }
}
