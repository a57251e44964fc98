/*
 * Dialog button handler that closes the AudioPlayer screen by calling finish on it, whichever
 * button was pressed.
 */
package com.WelreTix.RecLib;

import android.content.DialogInterface;

final class FinishClickListener implements DialogInterface.OnClickListener {
	final AudioPlayer player;
	FinishClickListener(AudioPlayer p) {
		player = p;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		player.finish();
	}
}
