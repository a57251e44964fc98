/*
 * Handles the OK button of the comment dialog: it reads the typed text, loads the database record
 * behind the row whose context menu was last opened, stores the text as its comment, replaces its
 * fileName with the result of RecorderUtils.renameWithChecksum, and then requests a list refresh
 * through RecorderUtils.sendRefreshBroadcast.
 */
package com.WelreTix.RecLib;

import android.content.DialogInterface;
import android.text.Editable;
import android.widget.EditText;

final class CommentSaveListener implements
		DialogInterface.OnClickListener {
	final EditText commentInput;
	final RecordingListFragment fragment;

	CommentSaveListener(RecordingListFragment self,
			final EditText input) {
		fragment = self;
		commentInput = input;
	}

	public final void onClick(DialogInterface dialog, int whichButton) {
		Editable value = commentInput.getText();

		RecorderUtils.reset();
		final String result = value.toString();
		RecorderUtils.reset();
		final DatabaseHelper mHelper = new DatabaseHelper(fragment.getActivity());

		// A recordId of 0 skips the database lookup, but the helper is still closed and a refresh
		// still requested.
		if (((RecordingEntry) fragment.adapter
				.getItem(fragment.selectedPosition)).recordId != 0) {
			final CallRecord record = mHelper.getRecordById(((RecordingEntry) fragment.adapter
					.getItem(fragment.selectedPosition)).recordId);

			if (record.id != -1) {

				record.comment = result;
				record.fileName = RecorderUtils.renameWithChecksum(
						record.fileName, result);
				mHelper.updateRecord(record);

				RecorderUtils.reset();
			}
		}
		mHelper.close();

		RecorderUtils.sendRefreshBroadcast();

	}
}
