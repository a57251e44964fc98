/*
 * Positive-button handler for the removal dialog: deletes the chosen contact's exList rows, closes
 * the database, then has the ExCont owner refresh its list.
 */
package com.WelreTix.RecLib;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

final class DeleteEntryListener implements DialogInterface.OnClickListener {
	final ExListItemClickListener	parent;
	final int				position;

	DeleteEntryListener(ExListItemClickListener parent, int position) {
		this.parent = parent;
		this.position = position;
	}

    @Override
	public final void onClick(DialogInterface arg0, int arg1) {
		ExcludeDatabaseHelper db = new ExcludeDatabaseHelper(parent.owner.getBaseContext());
		// The "_id" key of an items map holds the stored contactId column, not the table's primary
		// key, so the delete matches on contactId; parseInt throws if the value is not an integer.
		int contactId = Integer.parseInt(((String) ((Map) parent.items.get(position)).get("_id")).toString());
		SQLiteDatabase database = db.getWritableDatabase();
		database.delete("exList", "contactId = ?", new String[] { String.valueOf(contactId) });
		try {
			database.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		RecorderUtils.reset();
		parent.owner.refreshList();
	}
}
