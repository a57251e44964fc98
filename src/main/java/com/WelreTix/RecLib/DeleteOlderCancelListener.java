/*
 * Cancel handler for the delete-older dialog. It does nothing, so the stored pickNum stays
 * unchanged.
 */
package com.WelreTix.RecLib;

import android.content.DialogInterface;

final class DeleteOlderCancelListener implements DialogInterface.OnClickListener {
	final DeleteOlderPrefClickListener parent;

	DeleteOlderCancelListener(DeleteOlderPrefClickListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}

}
