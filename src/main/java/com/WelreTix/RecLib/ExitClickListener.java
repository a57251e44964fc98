/*
 * Dialog button handler that deletes the recording at the stored path, sends the refresh broadcast
 * and finishes the screen. The context must be an Activity, since it is cast to one.
 */
package com.WelreTix.RecLib;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

final class ExitClickListener implements DialogInterface.OnClickListener {
	final String path;
	final Context context;
	ExitClickListener(String path, Context context) {
		this.path = path;
		this.context = context;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		RecorderUtils.deleteRecording(path);
		RecorderUtils.sendRefreshBroadcast();
		((Activity)context).finish();
	}
}
