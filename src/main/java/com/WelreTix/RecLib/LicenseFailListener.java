/*
 * Exit button of dialog 11, the milder license deny; its empty body only closes the dialog.
 */
package com.WelreTix.RecLib;

import android.content.DialogInterface;

final class LicenseFailListener implements DialogInterface.OnClickListener {
    
    final AppDialogFragment fragment;
    
    LicenseFailListener(AppDialogFragment fgmt) {
        fragment = fgmt;
    }
    
    public final void onClick(DialogInterface dialog, int which) {
    }
}
