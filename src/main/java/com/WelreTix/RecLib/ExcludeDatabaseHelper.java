/*
 * Stores phone-contact ids in a one-table SQLite database named exList and reads them back joined
 * with names from the Contacts provider. Each method opens its own database handle and closes it
 * before returning. addContact checks containsContact first, so a contact is stored only once.
 * getContacts resolves each stored id to a display name and returns the rows sorted by that name.
 */
package com.WelreTix.RecLib;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ExcludeDatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Static, so getContacts uses the context of the most recently constructed helper for its
	 * ContentResolver.
	 */
	private static Context			appContext;

	public ExcludeDatabaseHelper(Context context) {
		super(context, "exList", null, 1);
		appContext = context;
	}

    @Override
	public final void onCreate(SQLiteDatabase db) {
		// contactId is a TEXT column even though addContact passes an int; every lookup compares
		// it against String.valueOf of the id.
		db.execSQL("CREATE TABLE exList(_id INTEGER PRIMARY KEY,contactId TEXT)");
	}

    @Override
	public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		RecorderUtils.reset();
	}

	/**
	 * Inserts contactId unless it is already stored. Returns the new row id, 0 when already present,
	 * or -1 when insert fails.
	 */
	final long addContact(int contactId) {
		boolean contains = containsContact(contactId);
		long rowId = 0L;
		if (!contains) {
			SQLiteDatabase database = getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("contactId", contactId);
			if (database != null)
				rowId = database.insert("exList", null, values);
			try {
				database.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			RecorderUtils.reset();
		}
		return rowId;
	}

	final boolean containsContact(int contactId) {
		SQLiteDatabase database = getReadableDatabase();
		// Only whether the cursor has a first row matters; the selection binds the id as text, so
		// 42 becomes "42".
		Cursor cursor = database.query("exList", new String[] { "contactId" }, "contactId=?", new String[] { String.valueOf(contactId) }, null, null, null, null);
		boolean found = false;
		if (cursor != null) {
			found = cursor.moveToFirst();
		}
		cursor.close();
		try {
			database.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return found;
	}

	public final List getContacts() {
		SQLiteDatabase database = getWritableDatabase();
		Cursor cursor = database.rawQuery("SELECT * FROM exList", null);
		List<Map<String, String>> list = null;
		// With no stored rows, list stays null, the exception from sorting it is caught, and null
		// is returned.
		if (cursor.moveToFirst()) {
			list = new ArrayList<Map<String, String>>();
			do {
				Map<String, String> map = new HashMap<String, String>();
				ContentResolver cr = appContext.getContentResolver();
				// Queries Data rows whose CONTACT_ID equals the stored contactId in column 1; only
				// the first row's DISPLAY_NAME is read.
				Cursor contactCursor = cr.query(ContactsContract.Data.CONTENT_URI, new String[] { ContactsContract.Data._ID, ContactsContract.Data.DISPLAY_NAME, ContactsContract.Data.DATA1, }, ContactsContract.Data.CONTACT_ID +
						"=?",
						new String[] { String.valueOf(cursor.getString(1)) }, null);
				contactCursor.moveToFirst();
				// Key "_id" carries the stored contactId and key "contactId" carries the display
				// name; DeleteEntryListener and ExListItemClickListener read the values under
				// these keys.
				map.put("_id", cursor.getString(1));
				// A contact that no longer exists leaves contactCursor empty, so reading it throws and
				// the name stays "".
				String displayName = "";
				try {
					displayName = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
				} catch (Exception e) {
					e.printStackTrace();
				}
				contactCursor.close();
				map.put("contactId", displayName);
				list.add(map);
			} while (cursor.moveToNext());
		}
		cursor.close();
		try {
			database.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			Collections.sort(list, new ContactNameComparator(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public final int getEntryCount() {
		SQLiteDatabase database = getReadableDatabase();
		Cursor cursor = database.rawQuery("SELECT * FROM exList", null);
		int count = cursor.getCount();
		cursor.close();
		try {
			database.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}
}
