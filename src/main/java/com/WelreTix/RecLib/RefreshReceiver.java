/*
 * On the refresh action it calls RecorderUtils.reset, shows the fragment's progress indicator, and
 * restarts loader 0, whose onLoadFinished repopulates the adapter and shows the list again.
 */
package com.WelreTix.RecLib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class RefreshReceiver extends BroadcastReceiver {
	final RecordingListFragment fragment;

	RefreshReceiver(RecordingListFragment self) {
		fragment = self;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		if (action.equals("com.WelreTix.RecLib.Refresh")) {
			RecorderUtils.reset();
			fragment.setListShown(false);
			fragment.getLoaderManager().restartLoader(0, null, fragment);
		}
	}
}
