/*
 * Dialog button handler whose only action is sending RecorderUtils' refresh broadcast, whichever
 * button was pressed.
 */
package com.WelreTix.RecLib;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		RecorderUtils.sendRefreshBroadcast();
	}

}
