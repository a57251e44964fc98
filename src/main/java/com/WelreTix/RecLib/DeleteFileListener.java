/*
 * Deletes the single recording named at construction when the delete button is pressed, then
 * broadcasts a refresh.
 */
package com.WelreTix.RecLib;

import android.content.DialogInterface;

final class DeleteFileListener implements DialogInterface.OnClickListener {
    
    final AppDialogFragment fragment;
    
    final String fileName;
    
    DeleteFileListener(AppDialogFragment fgmt, String msg) {
        fragment = fgmt;
        fileName= msg;
    }
    
    public final void onClick(DialogInterface dialog, int which) {
        RecorderUtils.deleteRecording(fileName);
        RecorderUtils.sendRefreshBroadcast();
    }
}
