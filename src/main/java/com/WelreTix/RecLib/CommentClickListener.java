/*
 * Opens a dialog on the AudioPlayer screen where the user edits the current recording's comment.
 * OK passes the work to PlayerCommentSaveListener and Cancel passes it to
 * PlayerCommentCancelListener. When RecorderUtils.isAdsEnabled() is true, it only shows a toast
 * and returns.
 */
package com.WelreTix.RecLib;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.WelreTix.DigitalCallRecorderFull.R;

final class CommentClickListener implements android.view.View.OnClickListener {
	final AudioPlayer player;
	CommentClickListener(AudioPlayer p) {
		player = p;
	}
	@Override
	public final void onClick(View v) {
		if (RecorderUtils.isAdsEnabled()){
			Toast.makeText(player, player.getString(R.string.available_only_in_full_version), Toast.LENGTH_LONG).show();
			return;
		}
		// User can input the description
		AlertDialog.Builder alert = new AlertDialog.Builder(player);

		alert.setMessage(R.string.insert_comment);

		final EditText input = new EditText(player);
		final RecordingEntry rec = player.recording;
		// The existing comment fills the field, so the user edits it rather than retyping it.
		input.setText(rec.comment);
		alert.setView(input);

		// The save listener keeps the EditText itself and reads its text only when OK is pressed.
		alert.setPositiveButton(R.string.ok, new PlayerCommentSaveListener(this, input, rec));

		alert.setNegativeButton(R.string.cancel, new PlayerCommentCancelListener(this));

		alert.show();
	}
}
