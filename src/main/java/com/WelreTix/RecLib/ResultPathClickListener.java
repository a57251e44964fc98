/*
 * Click handler that ends a FileDialog with RESULT_OK and returns the selected file's path as
 * RESULT_PATH; when nothing is selected, the click is ignored.
 */
package com.WelreTix.RecLib;

import android.app.Activity;
import android.view.View;

final class ResultPathClickListener implements View.OnClickListener {
	final FileDialog	owner;

	ResultPathClickListener(FileDialog owner) {
		this.owner = owner;
	}

	public final void onClick(View arg0) {
		if (owner.selectedFile != null) {
			owner.getIntent().putExtra("RESULT_PATH", owner.selectedFile.getPath());
			owner.setResult(Activity.RESULT_OK, owner.getIntent());
			owner.finish();
		}
	}
}
