/*
 * OK handler for the item-limit dialog. It saves the picked count as itemLimit, updates that
 * preference's summary and then sends a refresh broadcast.
 */
package com.WelreTix.RecLib;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.NumberPicker;

final class ItemLimitOkListener implements DialogInterface.OnClickListener {
	final ItemLimitPrefClickListener parent;
	final NumberPicker picker;

	ItemLimitOkListener(ItemLimitPrefClickListener parent, NumberPicker picker) {
		this.parent = parent;
		this.picker = picker;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		RecorderUtils.reset();

		final SharedPreferences.Editor settings = PreferenceManager
				.getDefaultSharedPreferences(parent.preferences.getBaseContext())
				.edit();

		settings.putString("itemLimit", String.valueOf(picker.getValue()));
		// Committed synchronously before the refresh broadcast, so anything reading itemLimit
		// after it sees the new value.
		settings.commit();

		parent.preferences.itemLimitPref.setSummary(String.valueOf(picker.getValue()));

		RecorderUtils.sendRefreshBroadcast();
	}

}
