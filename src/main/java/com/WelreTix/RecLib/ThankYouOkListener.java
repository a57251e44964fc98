/*
 * OK button of the thank-you dialog. It opens the Play Store through RecorderUtils and changes no
 * preference.
 */
package com.WelreTix.RecLib;

import android.content.DialogInterface;

final class ThankYouOkListener implements DialogInterface.OnClickListener {
    
    final AppDialogFragment fragment;
    
    ThankYouOkListener (AppDialogFragment fgmt) {
        fragment = fgmt;
    }
    
    public final void onClick(DialogInterface dialog, int which) {
        RecorderUtils.openPlayStore();
    }
}
