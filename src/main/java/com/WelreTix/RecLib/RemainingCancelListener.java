/*
 * Cancel button of the remaining-time dialog. It writes false under "remaining" plus the key given
 * at construction, so key "7" clears "remaining7". Nothing else happens.
 */
package com.WelreTix.RecLib;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

final class RemainingCancelListener implements DialogInterface.OnClickListener {
    
    final AppDialogFragment fragment;
    
    final String remainingKey;
    
    RemainingCancelListener(AppDialogFragment fgmt, String key) {
        fragment = fgmt;
        remainingKey = key;
    }
    
    public final void onClick(DialogInterface dialog, int which) {
        Context context = fragment.getActivity();
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
                context).edit();
        editor.putBoolean("remaining" + remainingKey, false);
        editor.commit();
    }
}
