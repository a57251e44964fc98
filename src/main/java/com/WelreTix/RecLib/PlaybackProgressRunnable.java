package com.WelreTix.RecLib;

import com.WelreTix.DigitalCallRecorderFull.R;
import com.WelreTix.RecLib.Play.MusicService;
import com.WelreTix.RecLib.Play.PlayState;

/**
 * Mirrors playback position and length into the player UI. Each run schedules the next one unless
 * playback is complete.
 */
final class PlaybackProgressRunnable implements Runnable {
	final AudioPlayer player;
	PlaybackProgressRunnable(AudioPlayer player) {
		this.player = player;
	}
	@Override
	public final void run() {
		//The Runnable will talk to the music service to get the current playback position,
		//length etc. and set the text and the progress bar of the player UI accordingly

		if (!player.serviceBound) {
			// Not bound yet, so musicService is not touched; the check runs again on the next
			// update.
			player.scheduleProgressUpdate();
			return;
		} else {
			// Stop the service if playback is complete
			if (player.musicService.completed) {
				// Completed playback stops the service and resets the player, and no further
				// update is scheduled.
				player.musicService.stop();
				player.resetPlayer();
			} else {
				int dur;
				int pos;
				
				MusicService service = player.musicService;
				// Duration and position are read only while Playing or Paused; in any other state
				// both show 0.
				if (service.state != PlayState.Playing && service.state != PlayState.Paused) {
					dur = 0;
				} else {
					dur = service.mediaPlayer.getDuration();
				}
				if (service.state != PlayState.Playing && service.state != PlayState.Paused) {
					pos = 0;
				} else {
					pos = service.mediaPlayer.getCurrentPosition();
				}
				
				player.seekBar.setProgress(pos);
				player.seekBar.setMax(dur);
				
				// Values are in milliseconds and shown as whole seconds, e.g. 83500 ms is shown as
				// 83.
				player.positionText.setText(RecorderUtils.formatDuration(pos / 1000));
				player.durationText.setText(RecorderUtils.formatDuration(dur / 1000));
				
				// If audio is over
				if (pos == 1) {
					player.playButton.setImageResource(R.drawable.play);
					player.playButtonState = "Play";
					
					player.handler.removeCallbacks(player.progressUpdater);
					player.seekBar.setProgress(0);
					
					player.positionText.setText(RecorderUtils.formatDuration(0));
				} else {
					// Continue posting periodic updates
					player.scheduleProgressUpdate();
				}
			}
		}
	}
}
