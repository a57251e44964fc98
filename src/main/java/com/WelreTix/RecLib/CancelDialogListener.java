/*
 * Negative-button handler for the exclude-list removal dialog; pressing it only calls
 * RecorderUtils.reset and removes nothing.
 */
package com.WelreTix.RecLib;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
	final ExListItemClickListener	parent;

	CancelDialogListener(ExListItemClickListener parent) {
		this.parent = parent;
	}

    @Override
	public final void onClick(DialogInterface arg0, int arg1) {
		RecorderUtils.reset();
	}
}
