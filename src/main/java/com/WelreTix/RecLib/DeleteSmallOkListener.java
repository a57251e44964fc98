/*
 * OK handler for the delete-small dialog. It saves the picked size as the string smallSize and
 * shows the same number as the summary of the size preference.
 */
package com.WelreTix.RecLib;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.NumberPicker;

final class DeleteSmallOkListener implements DialogInterface.OnClickListener {
	final DeleteSmallPrefClickListener parent;
	final NumberPicker picker;

	DeleteSmallOkListener(DeleteSmallPrefClickListener parent, NumberPicker picker) {
		this.parent = parent;
		this.picker = picker;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		RecorderUtils.reset();

		final SharedPreferences.Editor settings = PreferenceManager
				.getDefaultSharedPreferences(parent.preferences.getBaseContext())
				.edit();

		settings.putString("smallSize", String.valueOf(picker.getValue()));
		// commit writes synchronously, so the summary is updated only after the value is stored.
		settings.commit();

		parent.preferences.smallSizePref.setSummary(String.valueOf(picker.getValue()));
	}

}
