/*
 * No button of the promo offer dialog. It writes false under "promo" in the default shared
 * preferences, then resets RecorderUtils state.
 */
package com.WelreTix.RecLib;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

final class DisablePromoListener implements DialogInterface.OnClickListener {
    
    final AppDialogFragment fragment;
    
    DisablePromoListener(AppDialogFragment fgmt) {
        fragment = fgmt;
    }
    
    public final void onClick(DialogInterface dialog, int which) {
        Context context = fragment.getActivity();
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
                context).edit();
        editor.putBoolean("promo", false);
        // commit writes synchronously, so the flag is stored before the reset below runs.
        editor.commit();
        RecorderUtils.reset();
    }
}
