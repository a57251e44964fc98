/*
 * Click handler that switches a FileDialog to its name field through showNameField, then empties
 * fileNameText and gives it focus for typing.
 */
package com.WelreTix.RecLib;

import android.view.View;

final class ClearNameClickListener implements View.OnClickListener {
	final FileDialog	owner;

	ClearNameClickListener(FileDialog owner) {
		this.owner = owner;
	}

	public final void onClick(View view) {
		FileDialog.showNameField(owner, view);
		owner.fileNameText.setText("");
		owner.fileNameText.requestFocus();
	}
}
