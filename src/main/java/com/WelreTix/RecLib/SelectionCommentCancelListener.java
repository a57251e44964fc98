/*
 * Negative-button handler of the comment dialog; it only calls RecorderUtils.reset, leaving the
 * action mode and the checked rows untouched.
 */
package com.WelreTix.RecLib;

import android.content.DialogInterface;

final class SelectionCommentCancelListener implements DialogInterface.OnClickListener {
    final RecordingSelectionCallback owner;

    SelectionCommentCancelListener(RecordingSelectionCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        RecorderUtils.reset();
    }
}
