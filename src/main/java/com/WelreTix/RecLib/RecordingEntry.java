/*
 * Builds one list row for a recording file. If DatabaseHelper already has a CallRecord for the
 * file name, the fields are copied from it. Otherwise they are parsed from the
 * underscore-separated file name, the file is sized and probed with MediaPlayer for its duration,
 * and the result is inserted as a new record. Both paths resolve the phone number through
 * RecorderUtils.lookupContact and read the name, photo and contact uri that it leaves in static
 * fields. buildSummary has to run before toString returns anything but null.
 */
package com.WelreTix.RecLib;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public final class RecordingEntry {
	public String			contactName;
	public String			fileName;
	public String			filePath;
	public String			imageUrl;
	/**
	 * Holds a phone-number string from the file name or the stored record, or "0" when the number
	 * is unknown; it stays "" only when no file is given, and the adapter shows such rows with the
	 * date alone.
	 */
	public String			contactId;
	public Uri				contactUri;
	public String			direction;
	public boolean			isNew	= false;
	public boolean			isLocked = false;
	public String			dateTime;
	public String			dateLong;
	public String			lengthText;
	public String			durationText;
	public String			summary;
	public String			extension;
	public String			tag;
	public String			comment;
	public long				recordId;
	InputStream				stream;

	public RecordingEntry(File file, Context context) {
		contactName = "";
		contactId = "";
		dateLong = "";
		direction = "";
		dateTime = "";
		lengthText = "";
		durationText = "";
		extension = "";
		tag = "";
		comment = "";
		isNew = false;
		isLocked = false;
		recordId = 0L;
		stream = null;
		String value = null;
		if (file != null) {
			fileName = file.getName();
			filePath = file.getPath();
			DatabaseHelper db = new DatabaseHelper(context);
			CallRecord record = db.getRecordByFilename(fileName);
			// An id of -1 means the database holds no record for this file name.
			if (record.id == -1L) {
				// Strips the extension and splits the name on underscores, so "123_OUT_d_t.amr"
				// gives the tokens "123", "OUT", "d" and "t".
				String[] tokens = fileName.substring(0, fileName.lastIndexOf('.')).split("_");
				if (tokens.length > 0) {
					value = tokens[0];
					if (!value.equals("")) {
						// lookupContact reports through static fields of RecorderUtils, so those
						// fields are read right after the call.
						RecorderUtils.lookupContact(value);
						contactName = RecorderUtils.contactName;
						imageUrl = RecorderUtils.contactPhotoUri;
						contactUri = RecorderUtils.contactUri;
						// A number of "0" stays "0"; when the lookup finds no name, the number
						// itself is used as contactName.
						if (value == null || value.equals("0")) {
							value = "0";
						}
						contactId = value;
						contactName = contactName != null ? contactName : value;
					} else {
						contactId = "0";
						contactName = "0";
					}
				} else {
					contactId = "0";
					contactName = "0";
				}
				if (tokens.length > 1) {
					value = tokens[1];
					if (!value.equals("")) {
						try {
							// Any value other than IN or OUT becomes ERR; an empty or missing
							// token leaves direction empty.
							if (value.equals("IN")) {
								direction = "IN";

							} else if (value.equals("OUT")) {
								direction = "OUT";

							} else {
								direction = "ERR";

							}
						} catch (Exception e) {
							direction = "ERR";
						}
					} else {
						direction = "";
					}
				} else {
					direction = "";
				}
				// Long names carry a raw timestamp at token 4. It is formatted for display and
				// kept raw in dateLong, matching the stored-record branch.
				if (tokens.length > 5) {
					value = tokens[4];
					if (!value.equals("")) {
						try {
							dateTime = RecorderUtils.formatTime(value);
							dateLong = value;
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						dateTime = "" + dateTime;
					}

				} else {
					// For shorter names, tokens 2 and 3 are a date and a time written with dashes,
					// which become slashes and colons, so "01-02" and "10-20" give "01/02 10:20";
					// a missing token throws, the exception is caught, and whatever was already
					// set is kept.
					try {
						value = tokens[2];
						if (!value.equals("")) {
							dateTime = value.replace("-", "/");
						} else {
							dateTime = "";
						}
						value = tokens[3];
						if (!value.equals("")) {
							try {
								dateTime += " " + value.replace("-", ":");
							} catch (Exception e) {
								dateTime += " " + value;
							}
						} else {
							dateTime = "" + dateTime;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Token 6 is a comment encoded for Base642.decode; if decoding throws, the
				// exception is caught and the comment stays empty.
				if (tokens.length > 6) {
					value = "";
					try {
						value = new String(Base642.decode(tokens[6].getBytes(), 2));
						if (!value.equals(""))
							comment = value;
					} catch (Exception e) {
						e.printStackTrace();
					}
					RecorderUtils.reset();
				}
				if (tokens.length > 7) {
					// Any token 7 other than "0" marks the recording as locked.
					if (!tokens[7].equals("0"))
						isLocked = true;
					RecorderUtils.reset();
				}
				isNew = false;
				lengthText = RecorderUtils.formatFileSize(file.length());
				MediaPlayer mediaPlayer = new MediaPlayer();
				Uri uri = Uri.fromFile(file);
				durationText = "";
				try {
					mediaPlayer.setDataSource(context, uri);
					try {
						mediaPlayer.prepare();
						// getDuration reports milliseconds, so it is divided down to whole seconds
						// before formatting; if any step fails, durationText stays empty.
						durationText = RecorderUtils.formatDuration(mediaPlayer.getDuration() / 1000);
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Released whether or not probing succeeded, because the player is only used to
				// read the duration.
				mediaPlayer.release();
				try {
					// Takes the last three characters of the name, such as "amr"; a name shorter
					// than three characters throws, and the caught exception leaves extension as
					// "".
					extension = fileName.substring(fileName.length() - 3, fileName.length());
				} catch (Exception e) {
					extension = "";
				}
				try {
					CallRecord newRecord = new CallRecord(contactId, direction, dateTime, durationText, lengthText, extension, fileName, dateLong, comment, tag, isNew, isLocked);
					// recordId receives the inserted row id, the same value the other branch
					// copies from record.id.
					recordId = db.insertRecord(newRecord);
					RecorderUtils.reset();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// Copies the fields straight from the stored CallRecord; only the contact fields
				// come from a fresh lookup.
				RecorderUtils.lookupContact(record.phoneNumber);
				contactName = RecorderUtils.contactName;
				imageUrl = RecorderUtils.contactPhotoUri;
				contactUri = RecorderUtils.contactUri;
				value = record.phoneNumber;
				contactId = (value == null || value.equals("0")) ? "0" : record.phoneNumber;
				contactName = (contactName != null) ? contactName : contactId;
				try {
					if (record.type.equals("IN")) {
						direction = "IN";

					} else if (record.type.equals("OUT")) {
						direction = "OUT";

					} else {
						direction = "ERR";

					}
				} catch (Exception e) {
					direction = "ERR";
				}
				isNew = record.isNew;
				dateTime = RecorderUtils.formatTime(record.dateLong);
				// dateLong is set to the raw stored time, as in the parsed branch.
				dateLong = record.dateLong;
				lengthText = record.size;
				durationText = record.duration;
				extension = record.extension;
				comment = record.comment;
				recordId = record.id;
				isLocked = record.dontDelete;
			}
			// Runs in both branches, after the record has been read or inserted.
			db.close();

		}
	}

	/**
	 * Returns null until buildSummary has run.
	 */
	@Override public final String toString() {
		return summary;
	}

	/**
	 * Built only once, so later calls keep the first summary even if fields have changed since; it
	 * joins the fields with spaces, for example "Ann 123 amr *IN* note".
	 */
	final void buildSummary() {
		if (summary == null) {
			summary = "";
			summary += contactName + " ";
			summary += contactId + " ";
			summary += extension + " ";
			summary += "*" + direction + "* ";
			summary += comment;
			if (isLocked)
				summary += " *LOCKED*";
		}
	}
}
