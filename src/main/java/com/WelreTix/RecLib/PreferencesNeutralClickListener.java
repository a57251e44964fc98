/*
 * Neutral-button handler whose onClick does nothing, so pressing it only closes the AlertDialog it
 * belongs to.
 */
package com.WelreTix.RecLib;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class PreferencesNeutralClickListener implements OnClickListener {
   private final Preferences preferences;

   PreferencesNeutralClickListener(Preferences preferences) {
      this.preferences = preferences;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
   }
} // PreferencesNeutralClickListener
