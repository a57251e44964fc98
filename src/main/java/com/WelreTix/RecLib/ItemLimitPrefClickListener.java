/*
 * Opens a number-picker dialog when the item-limit preference is clicked. The picker starts from
 * the stored itemLimit, and its OK and Cancel buttons go to ItemLimitOkListener and
 * ItemLimitCancelListener.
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

final class ItemLimitPrefClickListener implements
	Preference.OnPreferenceClickListener
{
	final Preferences preferences;

	ItemLimitPrefClickListener(Preferences preferences)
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
		// The count ranges from 0 to 500.
		picker.setMaxValue(500);
		// Defaults to 25 when unset; a non-numeric stored value throws NumberFormatException.
		picker.setValue(Integer.parseInt(settings.getString("itemLimit", "25")));

		myBuilder = new AlertDialog.Builder(preferences);

		myBuilder.setIcon(R.drawable.ic_preference_list);

		myBuilder.setTitle(R.string.items_on_list);

		myBuilder.setPositiveButton(android.R.string.ok,
				new ItemLimitOkListener(this, picker));

		myBuilder.setNegativeButton(android.R.string.cancel,
				new ItemLimitCancelListener(this));

		myBuilder.setView(dialogLayout);
		final AlertDialog alertDialog = myBuilder.create();
		alertDialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		alertDialog.show();

		return true;
	}

}
