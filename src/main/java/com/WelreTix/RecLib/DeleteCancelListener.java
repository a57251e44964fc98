package com.WelreTix.RecLib;

import android.content.DialogInterface;

final class DeleteCancelListener implements DialogInterface.OnClickListener {
    
    final AppDialogFragment fragment;
    
    DeleteCancelListener(AppDialogFragment fgmt) {
        fragment = fgmt;
    }
    
    /**
     * Cancel still sends a refresh broadcast, unlike DeleteFilesCancelListener on the multi-file
     * dialog.
     */
    public final void onClick(DialogInterface dialog, int which) {
        RecorderUtils.sendRefreshBroadcast();
    }
}
