package com.WelreTix.RecLib;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * storedValues holds the values saved under "source" and shownNames the names in the list.
 * which indexes both arrays, so they must line up.
 */
final class SourceChoiceListener implements DialogInterface.OnClickListener {
    
    final AppDialogFragment fragment;
    final CharSequence[] storedValues;
    final CharSequence[] shownNames;
    
    SourceChoiceListener(AppDialogFragment fragment, CharSequence[] storedValues,
            CharSequence[] shownNames) {
        this.fragment = fragment;
        this.storedValues = storedValues;
        this.shownNames = shownNames;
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
        editor.putString("source", storedValues[which] + "");
        editor.commit();
        RecorderUtils.saveDeviceSource();
    }
}
