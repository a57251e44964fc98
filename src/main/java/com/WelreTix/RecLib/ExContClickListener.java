/*
 * Opens the ExCont screen when its preference is clicked, except in the ad-enabled edition, where
 * a toast saying the feature needs the full version appears instead.
 */
package com.WelreTix.RecLib;

import static com.WelreTix.RecLib.RecorderUtils.isAdsEnabled;

import android.content.Intent;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.widget.Toast;

import com.WelreTix.DigitalCallRecorderFull.R;

final class ExContClickListener implements OnPreferenceClickListener {
   private final Preferences preferences;

   ExContClickListener(Preferences preferences) {
      this.preferences = preferences;
   }

   @Override
   public boolean onPreferenceClick(Preference arg0) {
      if (isAdsEnabled()) {
         Toast.makeText(
               this.preferences.getBaseContext(),
               this.preferences
                     .getString(R.string.available_only_in_full_version),
               Toast.LENGTH_LONG).show();
      } else {
         this.preferences.startActivity(new Intent(this.preferences,
               ExCont.class));
      }
      // true is returned in both branches, so the click counts as handled even when only the toast
      // appears.
      return true;
   }
}
