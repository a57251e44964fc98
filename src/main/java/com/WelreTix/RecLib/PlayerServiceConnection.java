/*
 * Connects an AudioPlayer to the RecordingService. On connect it takes the service from the
 * RecordingBinder and marks the player bound. If hideRecNotification is set, it also cancels the
 * service's notification and clears the flag. On disconnect only bound is cleared; player.service
 * is left as it was.
 */
package com.WelreTix.RecLib;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

final class PlayerServiceConnection implements ServiceConnection
{
	final AudioPlayer player;

	PlayerServiceConnection(AudioPlayer audioPlayer)
	{
		player = audioPlayer;
	}

	public final void onServiceConnected(ComponentName name, IBinder binder)
	{
		// The cast assumes the binder is a RecordingBinder; any other binder throws
		// ClassCastException.
		player.service = ((RecordingBinder) binder).service;
		player.bound = true;

		if (player.hideRecNotification)
		{
			RecordingService service = player.service;
			RecorderUtils.reset();

			try
			{
				service.notificationManager.cancel(RecordingService.NOTIFICATION_ID);
			}
			catch (Exception exception)
			{
				exception.printStackTrace();
				Bundle bundle = new Bundle();
				bundle.putString("Notification", "hideRec");
				// The failure is reported with a bundle that tags which notification action
				// failed.
				RecorderUtils.reportExceptionWithData(exception, bundle);
			}

			// Cleared even when cancel failed, so the cancel is not retried on a later connect.
			player.hideRecNotification = false;
		}

	}

	public final void onServiceDisconnected(ComponentName componentName)
	{
		player.bound = false;
	}
}
