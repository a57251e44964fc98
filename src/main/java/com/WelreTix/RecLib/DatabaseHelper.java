/*
 * Stores one row per call recording in the CallRecord table of the Call_Recorder SQLite database
 * at schema version 6. onUpgrade adds the columns introduced after version 1, in order.
 * insertRecord and updateRecord map every CallRecord field to a column, and the two lookups read a
 * row back into a CallRecord, returning a placeholder with id -1 when no row matches. Each method
 * opens the database itself; inserts and lookups close it before returning.
 */
package com.WelreTix.RecLib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        super(context, "Call_Recorder", null, 6);
    }

    public final void onCreate(SQLiteDatabase db) {
        // new and dontdelete hold flags and default to 0 (false).
        db.execSQL("CREATE TABLE CallRecord(id INTEGER PRIMARY KEY,phonenumber TEXT,type TEXT,datetime TEXT,duration TEXT,size TEXT,extension TEXT,filename TEXT, datelong TEXT, comment TEXT, contactId TEXT, new INTEGER DEFAULT 0, dontdelete INTEGER DEFAULT 0)");
    }

    /**
     * Each step runs when the upgrade crosses its version, so a multi-version jump runs every step
     * in order; for example, 3 to 6 adds contactId, new and dontdelete. The first step runs only
     * when oldVersion is exactly 1.
     */
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        RecorderUtils.reset();
        if (oldVersion == 1 && newVersion >= 2) {
            db.execSQL("ALTER TABLE CallRecord ADD COLUMN datelong TEXT;");
        }
        if (oldVersion <= 2 && newVersion >= 3) {
            db.execSQL("ALTER TABLE CallRecord ADD COLUMN comment TEXT;");
        }
        if (oldVersion <= 3 && newVersion >= 4) {
            db.execSQL("ALTER TABLE CallRecord ADD COLUMN contactId TEXT;");
        }
        if (oldVersion <= 4 && newVersion >= 5) {
            db.execSQL("ALTER TABLE CallRecord ADD COLUMN new TEXT;");
        }
        if (oldVersion <= 5 && newVersion >= 6) {
            db.execSQL("ALTER TABLE CallRecord ADD COLUMN dontdelete TEXT;");
        }
    }

    final long insertRecord(CallRecord record) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("phonenumber", record.phoneNumber);
        values.put("type", record.type);
        values.put("datetime", record.dateTime);
        values.put("duration", record.duration);
        values.put("size", record.size);
        values.put("extension", record.extension);
        values.put("filename", record.fileName);
        values.put("datelong", record.dateLong);
        values.put("comment", record.comment);
        values.put("contactId", record.contactId);
        values.put("new", record.isNew);
        values.put("dontdelete", record.dontDelete);
        // Returns the new row id, or -1 if the insert failed, as SQLiteDatabase.insert does.
        long id = db.insert("CallRecord", null, values);
        try {
            // A failure to close is printed, and the id is still returned.
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    final CallRecord getRecordById(long id) {
        CallRecord record;
        SQLiteDatabase db = getReadableDatabase();
        // Column order must match the CallRecord constructor arguments. The last two columns are
        // read as ints and turned into booleans, true when greater than 0.
        String[] columns = new String[]{"id", "phonenumber", "type", "datetime", "duration", "size", "extension", "filename", "datelong", "comment", "contactId", "new", "dontdelete"};
        String idArg = String.valueOf(id);
        Cursor cursor = db.query("CallRecord", columns, "id=?", new String[]{idArg}, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Only the first matching row is used.
                record = new CallRecord(Integer.parseInt(cursor.getString(0)), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8), cursor.getString(9), cursor.getString(10), cursor.getInt(11) > 0, cursor.getInt(12) > 0);
            } else {
                // A record with id -1 and empty fields stands for "not found".
                record = new CallRecord(-1, "", "", "", "", "", "", "", "", "", "", false, false);
            }
        } else {
            record = new CallRecord(-1, "", "", "", "", "", "", "", "", "", "", false, false);
        }
        cursor.close();
        try {
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return record;
    }

    final CallRecord getRecordByFilename(String fileName) {
        CallRecord record;
        SQLiteDatabase db = getReadableDatabase();
        String[] columns = new String[]{"id", "phonenumber", "type", "datetime", "duration", "size", "extension", "filename", "datelong", "comment", "contactId", "new", "dontdelete"};
        // Matches on the exact file name; when several rows share the name, only the first is
        // returned.
        Cursor cursor = db.query("CallRecord", columns, "filename=?", new String[]{fileName}, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                record = new CallRecord(Integer.parseInt(cursor.getString(0)), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8), cursor.getString(9), cursor.getString(10), cursor.getInt(11) > 0, cursor.getInt(12) > 0);
            } else {
                record = new CallRecord(-1, "", "", "", "", "", "", "", "", "", "", false, false);
            }
        } else {
            record = new CallRecord(-1, "", "", "", "", "", "", "", "", "", "", false, false);
        }
        cursor.close();
        try {
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return record;
    }

    public final int updateRecord(CallRecord record) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("phonenumber", record.phoneNumber);
        cv.put("type", record.type);
        cv.put("datetime", record.dateTime);
        cv.put("duration", record.duration);
        cv.put("size", record.size);
        cv.put("extension", record.extension);
        cv.put("filename", record.fileName);
        cv.put("datelong", record.dateLong);
        cv.put("comment", record.comment);
        cv.put("contactId", record.contactId);
        cv.put("new", record.isNew);
        cv.put("dontdelete", record.dontDelete);
        // Writes every column to the row whose id matches record.id and returns the number of rows
        // changed (0 when no such id exists).
        return db.update("CallRecord", cv, "id = ?", new String[]{String.valueOf(record.id)});
    }
}
