package com.WelreTix.RecLib;

import android.content.DialogInterface;

final class CancelListener2 implements DialogInterface.OnClickListener {

    final AppDialogFragment fragment;

    CancelListener2(AppDialogFragment fgmt) {
        fragment = fgmt;
    }

    /**
     * Nothing to do here; the dialog closes by itself after a button press.
     */
    public final void onClick(DialogInterface dialog, int which) {
    }
}
