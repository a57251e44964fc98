/*
 * On any touch of the seek bar while the service is bound, playback starts if nothing is playing,
 * then it seeks to the bar's progress. Returning false leaves the event to the SeekBar so the
 * thumb still moves.
 */
package com.WelreTix.RecLib;

import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.WelreTix.RecLib.Play.MusicService;

final class SeekBarTouchListener implements View.OnTouchListener {
	final AudioPlayer player;

	SeekBarTouchListener(AudioPlayer p) {
		player = p;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (!player.serviceBound)
			return false;

		MusicService service = player.musicService;
		if (!(service.mediaPlayer != null && service.mediaPlayer.isPlaying())) {
			// Start playing
			player.play();
		}
		SeekBar sb = (SeekBar) v;
		int playPos = sb.getProgress();
		player.musicService.seekTo(playPos);

		return false;
	}
}
