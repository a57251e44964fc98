/*
 * OK button of the rate-us dialog. It opens the app's store page and then writes false under
 * "fdays".
 */
package com.WelreTix.RecLib;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

final class RateUsListener implements DialogInterface.OnClickListener {
    
    final AppDialogFragment fragment;
    
    RateUsListener (AppDialogFragment fgmt) {
        fragment = fgmt;
    }
    
    public final void onClick(DialogInterface dialog,
            int which) {
        RecorderUtils.reset();
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id="
                        + RecorderUtils.getPackageName()));
        // If no app handles the market scheme, startActivity throws ActivityNotFoundException, and
        // the "fdays" write below never runs.
        fragment.startActivity(intent);
        Context context = fragment.getActivity();
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context)
                .edit();
        editor.putBoolean("fdays",
                false);
        editor.commit();
    }
}
