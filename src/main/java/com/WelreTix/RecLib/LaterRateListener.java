/*
 * Later button of the rate-us dialog. It only dismisses, leaving the "fdays" preference untouched,
 * unlike the OK and Never buttons.
 */
package com.WelreTix.RecLib;

import android.content.DialogInterface;

final class LaterRateListener implements DialogInterface.OnClickListener {

    final AppDialogFragment fragment;

    LaterRateListener(AppDialogFragment fgmt) {
        fragment = fgmt;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
