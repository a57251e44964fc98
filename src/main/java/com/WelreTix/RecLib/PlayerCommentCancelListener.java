/*
 * Cancel button of the comment dialog: nothing is saved and the typed text is dropped; only
 * RecorderUtils.reset() is called.
 */
package com.WelreTix.RecLib;

import android.content.DialogInterface;

final class PlayerCommentCancelListener implements DialogInterface.OnClickListener {
	final CommentClickListener owner;
	PlayerCommentCancelListener(CommentClickListener commentClickListener) {
		owner = commentClickListener;
	}
	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		// Canceled
		RecorderUtils.reset();
	}
}
