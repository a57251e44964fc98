/*
 * Links the AudioPlayer to the playback service. On connect it takes the service from the
 * MusicBinder and sets serviceBound; on disconnect it clears that flag. The progress runnable and
 * the seek bar listener check serviceBound before using musicService.
 */
package com.WelreTix.RecLib;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.WelreTix.RecLib.Play.MusicBinder;

final class MusicServiceConnection implements ServiceConnection {
	final AudioPlayer player;
	MusicServiceConnection(AudioPlayer player) {
		this.player = player;
	}
	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder) {
	player.musicService = ((MusicBinder) binder).service;
	player.serviceBound = true;
	}
	@Override
	public final void onServiceDisconnected(ComponentName name) {
	player.serviceBound = false;
	}
}
