/*
 * On OK in the new-folder dialog, builds a Drive client with file scope, stores it in the shared
 * static Preferences.googleApiClient and starts connecting. Success continues in
 * DriveFolderConnectionCallbacks with the typed name; failure goes to
 * DriveConnectionFailedListener.
 */
package com.WelreTix.RecLib;

import static com.WelreTix.RecLib.RecorderUtils.getContext;
import static com.WelreTix.RecLib.RecorderUtils.reset;

import android.content.DialogInterface;
import android.text.Editable;
import android.widget.EditText;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;

final class CreateFolderConfirmListener implements
      android.content.DialogInterface.OnClickListener {
   final CreateDriveFolderClickListener owner;
   private final EditText editText;

   CreateFolderConfirmListener(
         CreateDriveFolderClickListener createDriveFolderClickListener,
         EditText editText) {
      this.owner = createDriveFolderClickListener;
      this.editText = editText;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      Editable result = this.editText.getText();
      reset();
      // Assigned before connect() because the connection callbacks read the client from this
      // static field, not from a local; each OK replaces the previous client.
      Preferences.googleApiClient = new GoogleApiClient.Builder(getContext())
      .addApi(Drive.API)
      .addScope(Drive.SCOPE_FILE)
      .addConnectionCallbacks(
            new DriveFolderConnectionCallbacks(this, result))
      .addOnConnectionFailedListener(
            new DriveConnectionFailedListener(this)).build();
      Preferences.googleApiClient.connect();
   }
} // CreateFolderConfirmListener
