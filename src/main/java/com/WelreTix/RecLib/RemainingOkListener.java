package com.WelreTix.RecLib;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * OK button of the remaining-time dialog. It clears the same "remaining" plus key flag as the
 * cancel button, so key "7" clears "remaining7". After the commit it also opens the Play Store.
 */
final class RemainingOkListener implements DialogInterface.OnClickListener {
    
    final AppDialogFragment fragment;
    
    final String remainingKey;
    
    RemainingOkListener(AppDialogFragment fgmt, String key) {
        fragment = fgmt;
        remainingKey = key;
    }
    
    public final void onClick(DialogInterface dialog, int which) {
        Context context = fragment.getActivity();
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
                context).edit();
        
        editor.putBoolean("remaining" + remainingKey, false);
        editor.commit();
        RecorderUtils.openPlayStore();
    }
}
