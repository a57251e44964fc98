package com.WelreTix.RecLib;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * labels receives the stored values and values the shown names, as AppDialogFragment passes them.
 * which indexes both arrays, so they must line up.
 */
final class SourceChoiceListener implements DialogInterface.OnClickListener {
    
    final AppDialogFragment fragment;
    final CharSequence[] labels;
    final CharSequence[] values;
    
    SourceChoiceListener(AppDialogFragment f, CharSequence[] l,
            CharSequence[] v) {
        fragment = f;
        labels = l;
        values = v;
    }
    
    public final void onClick(DialogInterface dialog, int which) {
        // Dismisses explicitly, because choosing a single-choice item does not close the dialog by
        // itself.
        dialog.dismiss();
        RecorderUtils.reset();
        SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(fragment.getActivity());
        SharedPreferences.Editor editor = settings.edit();
        // Appending "" turns the CharSequence into the String that putString needs.
        editor.putString("source", labels[which] + "");
        editor.commit();
        RecorderUtils.saveDeviceSource();
    }
}
