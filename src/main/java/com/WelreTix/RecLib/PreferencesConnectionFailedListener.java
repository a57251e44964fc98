/*
 * Handles a failed Google API connection started from the Preferences activity, the same way as
 * DriveConnectionFailedListener: without a resolution it shows the Play services error dialog,
 * otherwise it starts the resolution with request code 5.
 */
package com.WelreTix.RecLib;

import static com.WelreTix.RecLib.RecorderUtils.reset;

import android.content.IntentSender;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;

final class PreferencesConnectionFailedListener implements
      OnConnectionFailedListener {
   private final Preferences preferences;

   PreferencesConnectionFailedListener(Preferences preferences) {
      this.preferences = preferences;
   }

   @Override
   public void onConnectionFailed(ConnectionResult result) {
      reset();
      if (!result.hasResolution()) {
         // show the localized error dialog.
         GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(),
               this.preferences, 0).show();
         return;
      }
      try {
         // The resolution's outcome comes back to the Preferences activity's onActivityResult with
         // request code 5; a send failure is swallowed after reset().
         result.startResolutionForResult(this.preferences,
               5);
      } catch (IntentSender.SendIntentException e) {
         reset();
      }
   }
} // PreferencesConnectionFailedListener
