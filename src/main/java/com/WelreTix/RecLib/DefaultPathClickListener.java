/*
 * Click handler that ends a FileDialog with RESULT_OK and returns the fixed "Digital Call
 * Recorder/" folder under external storage as RESULT_PATH, whatever is selected.
 */
package com.WelreTix.RecLib;

import android.app.Activity;
import android.os.Environment;
import android.view.View;

final class DefaultPathClickListener implements View.OnClickListener {
	final FileDialog	owner;

	DefaultPathClickListener(FileDialog owner) {
		this.owner = owner;
	}

	public final void onClick(View arg0) {
		owner.getIntent().putExtra("RESULT_PATH", Environment.getExternalStorageDirectory().getAbsolutePath() + "/Digital Call Recorder/");
		owner.setResult(Activity.RESULT_OK, owner.getIntent());
		owner.finish();
	}
}
