/*
 * Handles a click on the create-Drive-folder preference: in the ad-enabled edition it only shows a
 * toast, otherwise it asks for a folder name in a dialog. The OK button hands the EditText to
 * CreateFolderConfirmListener, which connects to Drive and creates the folder; Cancel does nothing
 * beyond closing the dialog.
 */
package com.WelreTix.RecLib;

import static com.WelreTix.RecLib.RecorderUtils.isAdsEnabled;

import android.app.AlertDialog;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.widget.EditText;
import android.widget.Toast;

import com.WelreTix.DigitalCallRecorderFull.R;

final class CreateDriveFolderClickListener implements OnPreferenceClickListener {
   final Preferences preferences;

   CreateDriveFolderClickListener(Preferences preferences) {
      this.preferences = preferences;
   }
   
   @Override
   public boolean onPreferenceClick(Preference preference) {
      boolean result = true;
      // Returning false here tells the preference framework the click was not handled.
      if (isAdsEnabled()) {
         Toast.makeText(
               this.preferences.getBaseContext(),
               this.preferences
                  .getString(R.string.available_only_in_full_version),
               Toast.LENGTH_LONG).show();
         result = false;
      } else {
         // set up the dialog to capture info from the user.
         AlertDialog.Builder builder = new AlertDialog.Builder(this.preferences);
         builder
         .setIcon(R.drawable.ic_google_drive);
         builder.setTitle(this.preferences
               .getString(R.string.create_new_folder));

         // Set up the input
         final EditText editText = new EditText(this.preferences);
         editText.setText(""); //$NON-NLS-1$

         // Set up the buttons
         builder.setView(editText);

         // The confirm listener receives the EditText itself, not its current text, because the
         // name is read only when OK is pressed.
         builder.setPositiveButton(android.R.string.ok,
               new CreateFolderConfirmListener(this, editText));
         builder.setNegativeButton(android.R.string.cancel,
               new CreateFolderCancelListener(this));

         // present dialog
         builder.show();
      }
      return result;
   }
} // CreateDriveFolderClickListener
