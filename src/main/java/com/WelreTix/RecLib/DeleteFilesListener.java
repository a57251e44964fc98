/*
 * Deletes each listed recording when the multi-file delete is confirmed, then sends one refresh
 * broadcast.
 */
package com.WelreTix.RecLib;

import android.content.DialogInterface;

import java.util.ArrayList;

final class DeleteFilesListener implements DialogInterface.OnClickListener {
    
    final AppDialogFragment fragment;
    
    final ArrayList<String> files;
    
    DeleteFilesListener(AppDialogFragment fgmt, ArrayList<String> filesList) {
        fragment = fgmt;
        files = filesList;
    }
    
    /**
     * files must not be null, since the loop dereferences it; an empty list deletes nothing but
     * still broadcasts.
     */
    public final void onClick(DialogInterface dialog, int which) {
        for (String file : files) {
            RecorderUtils.deleteRecording(file);
        }
        RecorderUtils.sendRefreshBroadcast();
    }
}
