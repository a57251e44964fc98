/*
 * Fetches the Dropbox account's display name into Preferences.dropboxAccountName, then posts
 * AccountSummaryRunnable to the UI thread to show it.
 */
package com.WelreTix.RecLib;

import com.dropbox.client2.exception.DropboxException;

final class DropboxAccountInfoRunnable implements Runnable {
   final Preferences preferences;

   DropboxAccountInfoRunnable(Preferences preferences) {
      this.preferences = preferences;
   }

   @Override
   public void run() {
      try {
         this.preferences.dropboxAccountName = Preferences.dropboxApi.accountInfo().displayName;
      } catch (DropboxException e) {
         e.printStackTrace();
      }
      // Posted even when the fetch threw, so the summary is refreshed either way.
      this.preferences.runOnUiThread(new AccountSummaryRunnable(this));
   }
} // DropboxAccountInfoRunnable
