/*
 * Handles a failed Drive connection made from the new-folder dialog. Failures without a resolution
 * show the Play services error dialog; ones with a resolution start it with request code 5, so its
 * outcome returns to the Preferences activity.
 */
package com.WelreTix.RecLib;

import static com.WelreTix.RecLib.RecorderUtils.reset;

import android.content.IntentSender;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;

final class DriveConnectionFailedListener implements OnConnectionFailedListener {
   private final CreateFolderConfirmListener listener;

   DriveConnectionFailedListener(CreateFolderConfirmListener createFolderConfirmListener) {
      this.listener = createFolderConfirmListener;
   }

   @Override
   public void onConnectionFailed(ConnectionResult result) {
      reset();
      if (!result.hasResolution()) {
         // show the localized error dialog.
         GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(),
               this.listener.owner.preferences, 0).show();
         return;
      }
      try {
         // If the resolution intent cannot be sent, the exception is swallowed after reset() and
         // no error is shown.
         result.startResolutionForResult(this.listener.owner.preferences,
               5);
      } catch (IntentSender.SendIntentException e) {
         reset();
      }
   }
} // DriveConnectionFailedListener
