/*
 * Cancel button of the multi-file delete dialog; the empty body means no file is touched.
 */
package com.WelreTix.RecLib;

import android.content.DialogInterface;

final class DeleteFilesCancelListener implements DialogInterface.OnClickListener {

    final AppDialogFragment fragment;

    DeleteFilesCancelListener(AppDialogFragment fgmt) {
        fragment = fgmt;
    }

    public final void onClick(DialogInterface dialog, int which) {
    }
}
