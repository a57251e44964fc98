/*
 * Receives license check results and records each outcome with RecorderUtils.setRecordMode. Every
 * callback first returns if the activity is finishing, so nothing is shown on an activity that is
 * closing. A deny bumps the nag counter and then tests the stronger nag first: if it passes,
 * dialog 17 is shown, RecordingService is stopped and "serviceStartup" is turned off. Otherwise
 * the milder nag may show dialog 11. Both dialogs cannot be cancelled and carry the reason code as
 * msg.
 */
package com.WelreTix.RecLib;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.vending.licensing.LicenseCheckerCallback;

final class LicenseCallback implements LicenseCheckerCallback {
    
    final MainActivity activity;
    
    private LicenseCallback(MainActivity act) {
        super();
        activity = act;
    }

    /**
     * The byte argument is never read; this constructor only forwards act to the private one.
     */
    LicenseCallback(MainActivity act, byte unused) {
        this(act);
    }
    
    public final void allow(int reason) {
        if (activity.isFinishing()) {
            return;
        }
        RecorderUtils.setRecordMode("A");
    }

    public final void dontAllow(int reason) {
        if (activity.isFinishing()) {
            return;
        }
        RecorderUtils.setRecordMode("D");
        RecorderUtils.incrementNagCounter();
        if (RecorderUtils.shouldShowStrongNag()) {
            Ini.manager.trackEvent("License", "License Fail Ignore", "Don't Allow Ignore");
            try {
                // The reason code becomes msg, so reason 3 ends the dialog text with " (3)".
                AppDialogFragment appDialogFragment = AppDialogFragment.newInstanceWithMessage(17, Integer.toString(reason));
                appDialogFragment.setCancelable(false);
                appDialogFragment.show(activity.getSupportFragmentManager(), "dialog");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                activity.stopService(new Intent(activity, RecordingService.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // "serviceStartup" is set to false whether or not stopping the service succeeded.
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
            editor.putBoolean("serviceStartup", false);
            editor.commit();
            return;
        }
        // When neither nag check passes, a deny only changes the record mode and the counter.
        if (RecorderUtils.shouldShowNag()) {
            Ini.manager.trackEvent("License", "License Fail", "Don't Allow");
            try {
                AppDialogFragment appDialogFragment = AppDialogFragment.newInstanceWithMessage(11, Integer.toString(reason));
                appDialogFragment.setCancelable(false);
                appDialogFragment.show(activity.getSupportFragmentManager(), "dialog");
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
    }

    public final void applicationError(int reason) {
        if (activity.isFinishing()) {
            return;
        }
        // The mode carries the reason code, so reason 2 stores "E2".
        RecorderUtils.setRecordMode("E" + reason);
        Ini.manager.trackEvent("License", "License Error", "applicationError");
    }
}
