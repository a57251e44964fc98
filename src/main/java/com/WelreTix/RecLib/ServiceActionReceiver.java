/*
 * Maps four action strings held by RecordingService to service calls. They are stop recording,
 * stop the service, reset state, and reset with a stop-failed message. Each match is tested with a
 * separate if, so an action string matches only the branches whose fields hold that same value.
 */
package com.WelreTix.RecLib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.WelreTix.DigitalCallRecorderFull.R;

final class ServiceActionReceiver extends BroadcastReceiver
{
	final RecordingService service;

	ServiceActionReceiver(RecordingService recordingService)
	{
		service = recordingService;
	}

public final void onReceive(Context context, Intent intent)
{

	String intentAction = intent.getAction();
	
	RecorderUtils.reset();

	// A broadcast with no action is ignored apart from the reset above.
	if (intentAction!=null)
	{		
		if (intentAction.equals(service.actionStopRecording))
		{
			RecorderUtils.reset();
			service.stopRecording();
		}
		if (intentAction.equals(service.actionStopService))
		{
			RecorderUtils.reset();
			
			final SharedPreferences settings = PreferenceManager
					.getDefaultSharedPreferences(service.getBaseContext());

			// serviceStartup is committed as false before stopSelf, so the stored setting records
			// that the service was stopped.
			settings.edit().putBoolean("serviceStartup",false).commit();
			
			service.stopSelf();
		}
		if (intentAction.equals(service.actionReset))
		{
			RecorderUtils.reset();
			service.resetState();
		}
		if (intentAction.equals(service.actionStopFailed))
		{
			RecorderUtils.reset();
			service.resetState();
			// The message is shown after resetState, using the stop_failed string resource.
			service.showMessage(service.getString(R.string.stop_failed));
		}
	}
}

}
