/*
 * Refreshes the Dropbox preference summary on the UI thread, showing the fetched account name, or
 * the "linked" string when no name was obtained.
 */
package com.WelreTix.RecLib;

import com.WelreTix.DigitalCallRecorderFull.R;

final class AccountSummaryRunnable implements Runnable {
   private final DropboxAccountInfoRunnable owner;

   AccountSummaryRunnable(
         DropboxAccountInfoRunnable dropboxAccountInfoRunnable) {
      this.owner = dropboxAccountInfoRunnable;
   }

   @Override
   public void run() {
      // dropboxAccountName stays null when accountInfo() has never succeeded, so the summary falls
      // back to the linked label; a fetched name shows as the account label, ": ", then the name.
      if (this.owner.preferences.dropboxAccountName != null) {
         this.owner.preferences.dropboxPreference.setSummary(this.owner.preferences.getString(R.string.account) + ": " + this.owner.preferences.dropboxAccountName); //$NON-NLS-1$
      } else
         this.owner.preferences.dropboxPreference.setSummary(this.owner.preferences.getString(R.string.account) + ": " + this.owner.preferences.getString(R.string.linked)); //$NON-NLS-1$
   }
} // AccountSummaryRunnable
