package com.WelreTix.RecLib;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * OK button of the full-version features dialog. It clears the same "features" plus key flag as
 * the cancel button, so key "2" clears "features2". After the commit it also opens the Play Store.
 */
final class FeatureOkListener implements DialogInterface.OnClickListener {
    
    final AppDialogFragment fragment;
    
    final String featureKey;
    
    FeatureOkListener(AppDialogFragment fgmt, String key) {
        fragment = fgmt;
        featureKey = key;
    }
    
    public final void onClick(DialogInterface dialog, int which) {
        Context context = fragment.getActivity();
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
                context).edit();
        
        editor.putBoolean("features" + featureKey, false);
        editor.commit();
        RecorderUtils.openPlayStore();
    }
}
