/*
 * Cancel handler for the delete-small dialog. It does nothing, so the stored smallSize stays
 * unchanged.
 */
package com.WelreTix.RecLib;

import android.content.DialogInterface;

final class DeleteSmallCancelListener implements DialogInterface.OnClickListener {
	final DeleteSmallPrefClickListener parent;

	DeleteSmallCancelListener(DeleteSmallPrefClickListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}

}
