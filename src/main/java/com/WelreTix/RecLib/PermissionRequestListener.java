/*
 * Dialog button handler that requests one runtime permission for the Init activity. The permission
 * and request code are fixed at construction, so the activity's permission-result callback
 * receives the same code given here.
 */
package com.WelreTix.RecLib;

import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

final class PermissionRequestListener implements DialogInterface.OnClickListener {
    final Init activity;
    final String permission;
    final int requestCode;

    PermissionRequestListener(Init activity, String permission, int requestCode) {
        this.activity = activity;
        this.permission = permission;
        this.requestCode = requestCode;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        ActivityCompat.requestPermissions(this.activity, new String[]{this.permission}, this.requestCode);
    }
}
