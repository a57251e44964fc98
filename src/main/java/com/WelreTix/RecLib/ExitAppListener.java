/*
 * Exit button of the registration dialog. It finishes the hosting activity, which must be a
 * MainActivity or the cast throws ClassCastException.
 */
package com.WelreTix.RecLib;

import android.content.DialogInterface;

final class ExitAppListener implements DialogInterface.OnClickListener {
    
    final AppDialogFragment fragment;
    
    ExitAppListener(AppDialogFragment fgmt) {
        fragment = fgmt;
    }
    
    public final void onClick(DialogInterface dialog, int which) {
        ((MainActivity) fragment.getActivity()).finish();
    }
}
