/*
 * Once the Drive client connects, creates a folder under the Drive root named with the text typed
 * in the dialog, and passes the outcome to DriveFolderCreatedCallback.
 */
package com.WelreTix.RecLib;

import android.os.Bundle;
import android.text.Editable;

import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.MetadataChangeSet;

final class DriveFolderConnectionCallbacks implements ConnectionCallbacks {
   final CreateFolderConfirmListener owner;
   /**
    * The text is read only in onConnected, after the connection completes.
    */
   final Editable text;

   DriveFolderConnectionCallbacks(
         CreateFolderConfirmListener createFolderConfirmListener,
         Editable result) {
      this.owner = createFolderConfirmListener;
      this.text = result;
   }

   @Override
   public void onConnected(Bundle arg0) {
      MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
      .setTitle(this.text.toString()).build();
      // create the folder in the Drive root
      DriveFolder folder = Drive.DriveApi.getRootFolder(Preferences.googleApiClient);
      folder.createFolder(
            Preferences.googleApiClient, changeSet)
            .setResultCallback(
                  new DriveFolderCreatedCallback(
                        this));
   }

   /**
    * A suspended connection is ignored; nothing here resends the folder request.
    */
   @Override
   public void onConnectionSuspended(int arg0) {
   }
} // DriveFolderConnectionCallbacks
