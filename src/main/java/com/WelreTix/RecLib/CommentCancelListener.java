/*
 * Handles the cancel button of the comment dialog that RecordingListFragment builds, leaving the
 * stored comment unchanged and only calling RecorderUtils.reset.
 */
package com.WelreTix.RecLib;

import android.content.DialogInterface;

final class CommentCancelListener implements
		DialogInterface.OnClickListener {
	final RecordingListFragment fragment;

	CommentCancelListener(final RecordingListFragment self) {
		fragment = self;
	}

	public final void onClick(final DialogInterface dialog, final int whichButton) {
		// User cancelled the dialog
		RecorderUtils.reset();
	}
}
