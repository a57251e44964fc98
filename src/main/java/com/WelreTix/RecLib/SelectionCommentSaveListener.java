/*
 * Positive-button handler of the comment dialog. It reads the EditText's text and passes it, with
 * the captured action mode, to applyComment, which writes it to the checked recordings and ends
 * the mode.
 */
package com.WelreTix.RecLib;

import android.content.DialogInterface;
import android.text.Editable;
import android.view.ActionMode;
import android.widget.EditText;

final class SelectionCommentSaveListener implements DialogInterface.OnClickListener {
    final RecordingSelectionCallback owner;
    final EditText input;
    final ActionMode mode;

    SelectionCommentSaveListener(RecordingSelectionCallback owner, EditText input, ActionMode mode) {
        this.owner = owner;
        this.input = input;
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Editable result = this.input.getText();
        RecorderUtils.reset();
        // The mode captured when the dialog opened is finished here, after the database writes.
        this.owner.applyComment(result.toString(), this.mode);
    }
}
