/*
 * Dialog button handler with an empty onClick; pressing the button just lets the AlertDialog close
 * itself.
 */
package com.WelreTix.RecLib;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class PreferencesDismissClickListener implements OnClickListener {
   private final Preferences preferences;

   PreferencesDismissClickListener(Preferences preferences) {
      this.preferences = preferences;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
   }
}
