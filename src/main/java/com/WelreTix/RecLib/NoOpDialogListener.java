/*
 * Dialog click handler with an empty body; it holds a FileDialog owner but never reads it.
 */
package com.WelreTix.RecLib;

import android.content.DialogInterface;

final class NoOpDialogListener implements DialogInterface.OnClickListener {
	final FileDialog	owner;

	NoOpDialogListener(FileDialog owner) {
		this.owner = owner;
	}

    @Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
