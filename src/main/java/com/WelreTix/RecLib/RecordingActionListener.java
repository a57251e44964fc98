package com.WelreTix.RecLib;

import android.view.View;

final class RecordingActionListener implements View.OnClickListener {
	final AudioPlayer player;
	RecordingActionListener(AudioPlayer p) {
		player = p;
	}
	@Override
	public final void onClick(View v) {
		// Playback is paused before the file is handed to the share flow.
		player.pause();
		RecorderUtils.shareRecording(player.filePath, player);
	}
}
