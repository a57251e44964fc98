/*
 * Handles taps on the exclude list by showing an AlertDialog that asks whether to remove the
 * tapped contact. Its Delete button is wired to DeleteEntryListener with the same position, and
 * its Cancel button to CancelDialogListener.
 */
package com.WelreTix.RecLib;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;
import java.util.Map;

final class ExListItemClickListener implements AdapterView.OnItemClickListener {
	final ExCont			owner;
	/**
	 * The same list of row maps that the screen shows; position indexes into it, and its
	 * "contactId" key holds the display name used in the prompt.
	 */
	final List				items;

	ExListItemClickListener(ExCont owner, List items) {
		this.owner = owner;
		this.items = items;
	}

    @Override
	public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(owner);
		builder.setMessage(
				owner.getString(com.WelreTix.DigitalCallRecorderFull.R.string.remove) + ": " + ((String) ((Map) items.get(position)).get("contactId")).toString() + "?")
				.setIcon(com.WelreTix.DigitalCallRecorderFull.R.drawable.ic_preference_removecontact)
				.setPositiveButton(com.WelreTix.DigitalCallRecorderFull.R.string.delete, new DeleteEntryListener(this, position))
				.setNegativeButton(com.WelreTix.DigitalCallRecorderFull.R.string.cancel, new CancelDialogListener(this));
		builder.show();
	}
}
