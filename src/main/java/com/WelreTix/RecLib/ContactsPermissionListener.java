/*
 * Dialog button handler that asks the Init activity to request READ_CONTACTS with request code 2.
 * The rationale text is built from the app name and the contacts-access string.
 */
package com.WelreTix.RecLib;

import android.content.DialogInterface;

import com.WelreTix.DigitalCallRecorderFull.R;

final class ContactsPermissionListener implements DialogInterface.OnClickListener {
    final Init activity;

    ContactsPermissionListener(Init activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.activity.requestPermissionWithRationale("android.permission.READ_CONTACTS", this.activity.getString(R.string.app_name) + " " + this.activity.getString(R.string.access_contacts), 2);
    }
}
