/*
 * Exit button of dialog 13; its empty body only closes the dialog, and the activity keeps running.
 */
package com.WelreTix.RecLib;

import android.content.DialogInterface;

final class LicenseErrorIgnoreListener implements DialogInterface.OnClickListener {

    final AppDialogFragment fragment;

    LicenseErrorIgnoreListener(AppDialogFragment fgmt) {
        fragment = fgmt;
    }

    public final void onClick(DialogInterface dialog, int which) {
    }
}
