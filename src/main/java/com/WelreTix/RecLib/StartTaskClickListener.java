package com.WelreTix.RecLib;

import android.content.DialogInterface;

/**
 * Starts DeleteOldRecordsTask when the dialog is confirmed.
 */
final class StartTaskClickListener implements android.content.DialogInterface.OnClickListener {
   private final Preferences preferences;

   StartTaskClickListener(Preferences preferences) {
      this.preferences = preferences;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      // deleteOlderDays is read at click time, not when the listener is created.
      new DeleteOldRecordsTask(this.preferences.getBaseContext(),
            this.preferences, this.preferences.deleteOlderDays).execute("inicio !!"); //$NON-NLS-1$
   }
} // StartTaskClickListener
