/*
 * Never button of the rate-us dialog. It writes false under "fdays", the same key the OK button
 * clears, but opens no store page and does not reset RecorderUtils.
 */
package com.WelreTix.RecLib;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

final class NeverRateListener implements DialogInterface.OnClickListener {
    
    final AppDialogFragment fragment;
    
    NeverRateListener(AppDialogFragment fgmt) {
        fragment = fgmt;
    }
    
    public final void onClick(DialogInterface dialog, int which) {
        Context context = fragment.getActivity();
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
                context).edit();
        editor.putBoolean("fdays", false);
        editor.commit();

    }
}
