/*
 * Binder handed to bound clients so they reach the RecordingService instance through its service
 * field.
 */
package com.WelreTix.RecLib;

import android.os.Binder;

public final class RecordingBinder extends Binder
{
	final RecordingService service;

	public RecordingBinder(RecordingService recordingService)
	{
		service = recordingService;
	}
}
