/*
 * OK button of the comment dialog. It pauses playback, finds the CallRecord by the recording's
 * file name, stores the typed comment and renames the file through renameWithChecksum. It then
 * saves the row and reloads the player from the new path.
 */
package com.WelreTix.RecLib;

import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.widget.EditText;

final class PlayerCommentSaveListener implements DialogInterface.OnClickListener {
	final CommentClickListener owner;
	final EditText commentInput;
	final RecordingEntry recording;
	PlayerCommentSaveListener(CommentClickListener commentClickListener, EditText input, RecordingEntry rec) {
		owner = commentClickListener;
		commentInput = input;
		recording = rec;
	}
	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		Editable value = commentInput.getText();
		String comment = null;

		owner.player.pause();
		DatabaseHelper db = new DatabaseHelper(owner.player);
		CallRecord rec = db.getRecordByFilename(recording.fileName);
		// A null Editable leaves comment null, and that null is stored and passed on as is.
		if (value != null) comment = value.toString();
		if (rec.id != -1){
			rec.comment = comment;
			rec.fileName = RecorderUtils.renameWithChecksum(rec.fileName, comment);
			db.updateRecord(rec);
			RecorderUtils.reset();
			
			owner.player.setComment(comment);
			
			RecorderUtils.sendRefreshBroadcast();
			
			String path = RecorderUtils.getFolder();
			// The rename changes the file name, so filePath must be rebuilt before reloadRecording
			// or the player would open the old name.
			owner.player.filePath = path + rec.fileName;
			
			owner.player.reloadRecording();
			
		}
		db.close();
		
		owner.player.onRecordingUpdated();
	}
}
