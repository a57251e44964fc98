/*
 * OK handler for the delete-older dialog. It saves the picked day count as pickNum, then starts a
 * CountOldFilesTask with that count and sets the Preferences screen as its listener.
 */
package com.WelreTix.RecLib;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.NumberPicker;

final class DeleteOlderOkListener implements DialogInterface.OnClickListener {
	final DeleteOlderPrefClickListener parent;
	final NumberPicker picker;

	DeleteOlderOkListener(DeleteOlderPrefClickListener parent, NumberPicker picker) {
		this.parent = parent;
		this.picker = picker;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		RecorderUtils.reset();

		final SharedPreferences.Editor settings = PreferenceManager
				.getDefaultSharedPreferences(parent.preferences.getBaseContext())
				.edit();

		// Saved as a string because DeleteOlderPrefClickListener reads it back with getString and
		// parseInt.
		settings.putString("pickNum", String.valueOf(picker.getValue()));
		// commit writes synchronously, so the value is stored before the task starts.
		settings.commit();

		((CountOldFilesTask) (new CountOldFilesTask(parent.preferences.getBaseContext(),
				parent.preferences, picker.getValue())).execute("inicio !!")).listener = parent.preferences;

	}

}
