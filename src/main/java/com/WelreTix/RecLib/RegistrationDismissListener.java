/*
 * OK button of the registration result dialog; it does nothing itself, because pressing the button
 * closes the dialog.
 */
package com.WelreTix.RecLib;

import android.content.DialogInterface;

final class RegistrationDismissListener implements DialogInterface.OnClickListener {
	final RegistrationTask task;
	RegistrationDismissListener(RegistrationTask registrationTask) {
		task = registrationTask;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The dialog closes on its own
	}
}
