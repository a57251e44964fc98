/*
 * Stores a newly created Drive folder as the target folder: on success it saves the folder's
 * encoded DriveId and its name under keys named by string resources, and shows the name as the
 * folder preference's summary.
 */
package com.WelreTix.RecLib;

import static com.WelreTix.RecLib.RecorderUtils.reset;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.WelreTix.DigitalCallRecorderFull.R;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.DriveFolder.DriveFolderResult;

final class DriveFolderCreatedCallback implements
      ResultCallback<DriveFolderResult> {
   private final DriveFolderConnectionCallbacks owner;

   DriveFolderCreatedCallback(
         DriveFolderConnectionCallbacks driveFolderConnectionCallbacks) {
      this.owner = driveFolderConnectionCallbacks;
   }

   @Override
   public void onResult(DriveFolderResult driveFolderResult) {
      // A failed result writes nothing and leaves the summary as it was.
      if (driveFolderResult.getStatus().isSuccess()) {
         reset();
         // owner.owner.owner walks DriveFolderConnectionCallbacks, CreateFolderConfirmListener and
         // CreateDriveFolderClickListener to reach the Preferences activity.
         SharedPreferences prefs = PreferenceManager
               .getDefaultSharedPreferences(this.owner.owner.owner.preferences
                     .getBaseContext());
         SharedPreferences.Editor editor = prefs.edit();
         editor.putString(
               this.owner.owner.owner.preferences
                     .getString(R.string.PREF_DRIVE_PATH),
               driveFolderResult.getDriveFolder().getDriveId()
                     .encodeToString());
         editor.putString(
               this.owner.owner.owner.preferences
                     .getString(R.string.PREF_DRIVE_NAME),
               this.owner.text.toString());
         this.owner.owner.owner.preferences.driveFolderPreference.setSummary(
               this.owner.text.toString());
         // Both keys go out in one commit, so the id and name are saved together.
         editor.commit();
      }
   }
} // DriveFolderCreatedCallback
