// Stand-in for Google Play services' GooglePlayServicesUtil (not served): the error dialog of the
// local Drive stand-in.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public final class GooglePlayServicesUtil {
    private GooglePlayServicesUtil() {
    }

    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity).setTitle("Google Drive")
                .setMessage("The local Drive folder could not be opened (error " + errorCode + ").")
                .setPositiveButton(android.R.string.ok, null).create();
    }
}
