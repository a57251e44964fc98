/*
 * When the Drive client connects, opens the Drive picker limited to the folder MIME type so the
 * user can choose an existing folder.
 */
package com.WelreTix.RecLib;

import static com.WelreTix.RecLib.RecorderUtils.reset;

import android.content.IntentSender;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.drive.Drive;

final class DriveOpenFileConnectionCallbacks implements ConnectionCallbacks {
   private final Preferences preferences;

   DriveOpenFileConnectionCallbacks(Preferences preferences) {
      this.preferences = preferences;
   }

   @Override
   public void onConnected(Bundle arg0) {
      IntentSender intentSender = Drive.DriveApi
            .newOpenFileActivityBuilder()
            .setMimeType(new String[] { "application/vnd.google-apps.folder" })
            .build(Preferences.googleApiClient);
      try {
         // Request code 4 routes the picker's result to the Preferences activity's
         // onActivityResult; if the intent cannot be sent, the exception is swallowed after
         // reset().
         this.preferences.startIntentSenderForResult(intentSender, 4, null, 0, 0, 0);
      } catch (IntentSender.SendIntentException e) {
         reset();
      }
   }

   @Override
   public void onConnectionSuspended(int arg0) {
   }
}
