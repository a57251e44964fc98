/*
 * Activity whose whole content view is a single RecordingListFragment. The fragment is added only
 * when android.R.id.content holds none, so when the activity is recreated the restored fragment is
 * reused and a second one is not stacked on top.
 */
package com.WelreTix.RecLib;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

public final class RecordingListActivity extends FragmentActivity {
	static ImageLoader	imageLoader;

    @Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FragmentManager fm = getSupportFragmentManager();

		// Create the list fragment and add it as our sole content.
		if (fm.findFragmentById(android.R.id.content) == null) {
			RecordingListFragment list = new RecordingListFragment();
			fm.beginTransaction().add(android.R.id.content, list).commit();
		}
	}
}
