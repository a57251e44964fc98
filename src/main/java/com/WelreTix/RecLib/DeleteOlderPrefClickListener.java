/*
 * Opens a number-picker dialog when the delete-older preference is clicked. The picker starts from
 * the stored pickNum, and its OK and Cancel buttons go to DeleteOlderOkListener and
 * DeleteOlderCancelListener, which share the same picker.
 */
package com.WelreTix.RecLib;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.NumberPicker;

import com.WelreTix.DigitalCallRecorderFull.R;

final class DeleteOlderPrefClickListener implements
	Preference.OnPreferenceClickListener
{
	final Preferences preferences;

	DeleteOlderPrefClickListener(Preferences preferences)
	{
		this.preferences = preferences;
	}

	public final boolean onPreferenceClick(Preference preference)
	{
		RecorderUtils.reset();
		final SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(preferences.getBaseContext());

		AlertDialog.Builder myBuilder;

		LayoutInflater mInflater = preferences.getLayoutInflater();

		View dialogLayout = mInflater.inflate(R.layout.numberpicker, null);

		final NumberPicker picker = (NumberPicker) dialogLayout
				.findViewById(R.id.numberPicker1);
		picker.setMinValue(0);
		// The day count ranges from 0 to 365.
		picker.setMaxValue(365);
		// Defaults to 5 when unset; a non-numeric stored value throws NumberFormatException here.
		picker.setValue(Integer.parseInt(settings.getString("pickNum", "5")));

		myBuilder = new AlertDialog.Builder(preferences);

		myBuilder.setTitle(R.string.delete_recordings_older);

		myBuilder.setIcon(R.drawable.ic_action_delete);

		myBuilder.setPositiveButton(android.R.string.ok,
				new DeleteOlderOkListener(this, picker));

		myBuilder.setNegativeButton(android.R.string.cancel,
				new DeleteOlderCancelListener(this));

		myBuilder.setView(dialogLayout);
		final AlertDialog alertDialog = myBuilder.create();
		// Keeps the soft keyboard hidden when the dialog opens, even though the picker contains an
		// editable field.
		alertDialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		alertDialog.show();

		// Returning true marks the click as handled.
		return true;
	}

}
