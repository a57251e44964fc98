/*
 * Play button handler: when playButtonState equals "Play" it calls play, and any other value calls
 * pause.
 */
package com.WelreTix.RecLib;

import android.view.View;

final class PlayPauseClickListener implements View.OnClickListener {
	final AudioPlayer player;
	PlayPauseClickListener(AudioPlayer player) {
		this.player = player;
	}
	@Override
	public final void onClick(View v) {
		if (player.playButtonState.equals("Play")) {
			player.play();
		} else {
			player.pause();
		}
	}
}
