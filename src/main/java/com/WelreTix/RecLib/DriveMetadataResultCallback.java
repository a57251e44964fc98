/*
 * Receives Drive metadata for a folder and records its title as the Drive folder name preference
 * and summary; a failed lookup only shows a toast.
 */
package com.WelreTix.RecLib;

import static com.WelreTix.RecLib.RecorderUtils.reset;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.WelreTix.DigitalCallRecorderFull.R;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.DriveResource.MetadataResult;
import com.google.android.gms.drive.Metadata;

final class DriveMetadataResultCallback implements
      ResultCallback<MetadataResult> {
   private final Preferences preferences;

   DriveMetadataResultCallback(Preferences preferences) {
      this.preferences = preferences;
   }

   @Override
   public void onResult(MetadataResult result) {
      // On failure the stored name and the summary keep their previous values.
      if (!result.getStatus().isSuccess()) {
         Toast.makeText(this.preferences, "Problem while trying to fetch metadata", Toast.LENGTH_LONG).show(); //$NON-NLS-1$
         return;
      }
      Metadata metadata = result.getMetadata();
      SharedPreferences prefs = PreferenceManager
            .getDefaultSharedPreferences(this.preferences.getBaseContext());
      SharedPreferences.Editor editor = prefs.edit();
      // Only the name key is written; the folder id under the path key is not touched here.
      editor.putString(this.preferences.getString(R.string.PREF_DRIVE_NAME),
            metadata.getTitle());
      editor.commit();
      reset();
      // The summary is set after commit(), so it matches what was stored.
      this.preferences.driveFolderPreference.setSummary(metadata.getTitle());
   }
}
