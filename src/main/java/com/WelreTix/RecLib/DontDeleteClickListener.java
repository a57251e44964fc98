/*
 * Toggles the dontDelete flag of the recording shown in the AudioPlayer, after pausing playback.
 * It loads the CallRecord by id, flips the flag, renames the file through renameWithLock and saves
 * the row. It then points the player at the renamed file and reloads it. When ads are enabled, a
 * toast is shown instead.
 */
package com.WelreTix.RecLib;

import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import com.WelreTix.DigitalCallRecorderFull.R;

final class DontDeleteClickListener implements View.OnClickListener {
	final AudioPlayer player;
	DontDeleteClickListener(AudioPlayer p) {
		player = p;
	}
	@Override
	public final void onClick(View v) {
		if (RecorderUtils.isAdsEnabled()){
			Toast.makeText(player, player.getString(R.string.available_only_in_full_version), Toast.LENGTH_LONG).show();
			return;
		}
		
		player.pause();
		final RecordingEntry rec = player.recording;
		DatabaseHelper db = new DatabaseHelper(player);
		CallRecord record = db.getRecordById(rec.recordId);
		// An id of -1 means no row was found, so file and row stay unchanged; the database is
		// still closed and onRecordingUpdated still runs.
		if (record.id != -1){
			record.dontDelete = !record.dontDelete;
			record.fileName = RecorderUtils.renameWithLock(record.fileName, record.dontDelete);
			db.updateRecord(record);
			RecorderUtils.reset();	
			
			RecorderUtils.sendRefreshBroadcast();
			
			final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(player);
			// Falls back to the "Digital Call Recorder" folder on external storage when no "path"
			// setting exists.
			String path = settings.getString("path", Environment.getExternalStorageDirectory().getAbsolutePath() + "/Digital Call Recorder/"); 
			// The rename changed the file name, so filePath must be rebuilt before
			// reloadRecording.
			player.filePath = path + record.fileName;
			
			player.reloadRecording();
			
			
			player.updateViews();
		}
		db.close();
		player.onRecordingUpdated();
	}
}
