/*
 * Click handler that joins the typed file name to the FileDialog's current path and returns the
 * result as RESULT_PATH; it does nothing while the name field is empty.
 */
package com.WelreTix.RecLib;

import android.app.Activity;
import android.view.View;

final class FileNameConfirmListener implements View.OnClickListener {
	final FileDialog	owner;

	FileNameConfirmListener(FileDialog owner) {
		this.owner = owner;
	}

    @Override
	public final void onClick(View arg0) {
		if (owner.fileNameText.getText().length() > 0) {
			// Adds the separator only when it is missing, so "/sdcard/rec" plus "a.amr" gives
			// "/sdcard/rec/a.amr"; currentPath keeps the slash afterwards.
			if (!owner.currentPath.endsWith("/"))
				owner.currentPath = owner.currentPath + "/";
			owner.getIntent().putExtra("RESULT_PATH", owner.currentPath + owner.fileNameText.getText());
			owner.setResult(Activity.RESULT_OK, owner.getIntent());
			owner.finish();
		}
	}
}
