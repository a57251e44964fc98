/*
 * Opens the AboutUs screen when its preference is clicked, after calling reset(); returning true
 * marks the click as handled.
 */
package com.WelreTix.RecLib;

import static com.WelreTix.RecLib.RecorderUtils.reset;

import android.content.Intent;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;

final class AboutClickListener implements OnPreferenceClickListener {
   private final Preferences preferences;

   AboutClickListener(Preferences preferences) {
      this.preferences = preferences;
   }

   @Override
   public boolean onPreferenceClick(Preference arg0) {
      reset();
      // The Preferences activity also serves as the Context that builds the explicit Intent.
      this.preferences.startActivity(new Intent(this.preferences,
            AboutUs.class));
      return true;
   }
} // AboutClickListener
