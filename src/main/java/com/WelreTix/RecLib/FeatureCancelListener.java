/*
 * Cancel button of the full-version features dialog. It writes false under "features" plus the key
 * given at construction, so key "2" clears "features2". Nothing else happens.
 */
package com.WelreTix.RecLib;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

final class FeatureCancelListener implements DialogInterface.OnClickListener {
    
    final AppDialogFragment fragment;
    
    final String featureKey;
    
    FeatureCancelListener(AppDialogFragment fgmt, String key) {
        fragment = fgmt;
        featureKey = key;
    }
    
    public final void onClick(DialogInterface dialog, int which) {
        Context context = fragment.getActivity();
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
                context).edit();
        editor.putBoolean("features" + featureKey, false);
        editor.commit();
    }
}
