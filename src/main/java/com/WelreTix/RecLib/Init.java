package com.WelreTix.RecLib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.WelreTix.DigitalCallRecorderFull.R;

import haibison.android.lockpattern.LockPatternActivity;

/**
 * The launcher: asks for the permissions that recording needs (request 1), then offers contacts
 * access (request 2), asks for the lock pattern when one is set, and opens MainActivity.
 */
public class Init extends Activity {
    private static final String[] RECORDING_PERMISSIONS = {"android.permission.RECORD_AUDIO",
            "android.permission.READ_PHONE_STATE", "android.permission.PROCESS_OUTGOING_CALLS",
            "android.permission.WRITE_EXTERNAL_STORAGE"};
    /** How many of RECORDING_PERMISSIONS were taken in turn; each is asked for once. */
    private int asked = 0;
    private boolean contactsAsked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        next();
    }

    /**
     * Takes the next step that is still open.
     */
    private void next() {
        while (asked < RECORDING_PERMISSIONS.length) {
            String permission = RECORDING_PERMISSIONS[asked++];
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                requestPermissionWithRationale(permission, getString(R.string.app_name) + " " + getString(R.string.access_recording), 1);
                return;
            }
        }
        if (!contactsAsked && ContextCompat.checkSelfPermission(this, "android.permission.READ_CONTACTS") != PackageManager.PERMISSION_GRANTED) {
            contactsAsked = true;
            new AlertDialog.Builder(this).setTitle(R.string.app_name).setMessage(R.string.show_contact_names)
                    .setPositiveButton(R.string.ok, new ContactsPermissionListener(this))
                    .setNegativeButton(R.string.no, (dialog, which) -> next()).setCancelable(false).show();
            return;
        }
        String pattern = PreferenceManager.getDefaultSharedPreferences(this).getString("pattern", "none");
        if (!pattern.equals("none")) {
            startActivityForResult(new Intent(LockPatternActivity.ACTION_COMPARE_PATTERN, null, this, LockPatternActivity.class)
                    .putExtra(LockPatternActivity.EXTRA_PATTERN, pattern.toCharArray()), 3);
            return;
        }
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Explains why the permission is needed when Android says to, then asks for it.
     */
    final void requestPermissionWithRationale(String permission, String text, int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new AlertDialog.Builder(this).setTitle(R.string.app_name).setMessage(text)
                    .setPositiveButton(R.string.ok, new PermissionRequestListener(this, permission, requestCode))
                    .setCancelable(false).show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Without a permission the app still opens; what needs it won't work.
        next();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 3 && resultCode == RESULT_OK) {
            startActivity(new Intent(this, MainActivity.class));
        }
        // A wrong pattern keeps the app closed.
        finish();
    }
}
