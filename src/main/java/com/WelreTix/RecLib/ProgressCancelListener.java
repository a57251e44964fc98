/*
 * Keeps one counting task, passed in at construction, for the dialog's cancel callback; which
 * dialog was cancelled does not matter.
 */
package com.WelreTix.RecLib;

import android.content.DialogInterface;

/**
 * Cancelling the progress dialog cancels the counting task.
 */
final class ProgressCancelListener implements DialogInterface.OnCancelListener {
    final CountOldFilesTask task;

    ProgressCancelListener(CountOldFilesTask task) {
        this.task = task;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        task.cancel(true);
    }
}
