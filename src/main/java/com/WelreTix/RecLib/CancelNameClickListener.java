/*
 * Click handler that leaves file-name entry in a FileDialog by passing the owner and the clicked
 * view to FileDialog.showSelectButtons.
 */
package com.WelreTix.RecLib;

import android.view.View;

final class CancelNameClickListener implements View.OnClickListener {
	final FileDialog	owner;

	CancelNameClickListener(FileDialog owner) {
		this.owner = owner;
	}

	public final void onClick(View view) {
		FileDialog.showSelectButtons(owner, view);
	}
}
