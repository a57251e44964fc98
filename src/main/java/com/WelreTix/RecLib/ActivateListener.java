/*
 * Handles the activate button of the registration dialog by starting a RegistrationTask with a
 * decoded address, the collected device info and the hosting activity.
 */
package com.WelreTix.RecLib;

import android.content.DialogInterface;

final class ActivateListener implements DialogInterface.OnClickListener {
    
    final AppDialogFragment fragment;
    
    ActivateListener(AppDialogFragment fgmt) {
        fragment = fgmt;
    }
    
    /**
     * RecorderUtils state is reset first; the fragment's activity both supplies the device info
     * and is passed into the task.
     */
    public final void onClick(DialogInterface dialog, int which) {
        RecorderUtils.reset();
        new RegistrationTask(RecorderUtils.decryptEncoded(
                "IhcqV1t7Xl8eR1smCF45XgcgBT0bFTpMUyoTYBY1J00zX041H0wbXxwmTks1TQ8/AjcFUX4LTCwQ"), RecorderUtils
                .collectDeviceInfo(fragment.getActivity()),
                fragment.getActivity()).execute();
    }
}
