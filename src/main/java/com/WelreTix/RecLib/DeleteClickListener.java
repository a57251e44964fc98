/*
 * Handles the player's delete button: it stops playback when the music service is bound, then asks
 * whether to delete the current file.
 */
package com.WelreTix.RecLib;

import android.view.View;

final class DeleteClickListener implements android.view.View.OnClickListener {
	final AudioPlayer player;
	DeleteClickListener(AudioPlayer player) {
		this.player = player;
	}
	@Override
	public final void onClick(View v) {
		if (player.serviceBound){
			player.musicService.stop();
		}
		// Confirming deletes the recording and closes the player screen.
		RecorderUtils.showDeleteDialog(player, player.filePath);
	}
}
