/*
 * Cancel-button handler for the new-folder dialog; its onClick does nothing, and the AlertDialog
 * closes itself when any of its buttons is pressed.
 */
package com.WelreTix.RecLib;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class CreateFolderCancelListener implements OnClickListener {
   private final CreateDriveFolderClickListener owner;

   CreateFolderCancelListener(
         CreateDriveFolderClickListener createDriveFolderClickListener) {
      this.owner = createDriveFolderClickListener;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
   }
} // CreateFolderCancelListener
