/*
 * Pauses playback, then shares the file at the player's filePath through
 * RecorderUtils.shareRecording.
 */
package com.WelreTix.RecLib;

import android.view.View;

final class ShareClickListener implements View.OnClickListener {
	final AudioPlayer player;
	ShareClickListener(AudioPlayer player) {
		this.player = player;
	}
	@Override
	public final void onClick(View v) {
		player.pause();
		RecorderUtils.shareRecording(player.filePath, player);
	}
}
