/*
 * Yes button of the promo offer. It clears "promo" like the No button and resets RecorderUtils.
 * Because the commit is synchronous and runs first, the flag is already saved when the Play Store
 * opens.
 */
package com.WelreTix.RecLib;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

final class PromoOkListener implements DialogInterface.OnClickListener {
    
    final AppDialogFragment fragment;
    
    PromoOkListener(AppDialogFragment fgmt) {
        fragment = fgmt;
    }
    
    public final void onClick(DialogInterface dialog, int which) {
        Context context = fragment.getActivity();
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
                context).edit();
        editor.putBoolean("promo", false);
        editor.commit();
        RecorderUtils.reset();
        RecorderUtils.openPlayStore();
    }
}
