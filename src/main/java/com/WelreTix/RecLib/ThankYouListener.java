/*
 * Exit button of the thank-you dialog; despite the label, its empty body only closes the dialog.
 */
package com.WelreTix.RecLib;

import android.content.DialogInterface;

final class ThankYouListener implements DialogInterface.OnClickListener {
    
    final AppDialogFragment fragment;
    
    ThankYouListener(AppDialogFragment fgmt) {
        fragment = fgmt;
    }
    
    public void onClick(DialogInterface dialog, int which) {
    }
}
