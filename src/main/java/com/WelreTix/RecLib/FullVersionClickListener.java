/*
 * On a click, calls unhookTelephonyManager() on Preferences unless the ad-enabled edition is
 * running, in which case it shows the full-version toast instead.
 */
package com.WelreTix.RecLib;

import static com.WelreTix.RecLib.RecorderUtils.isAdsEnabled;

import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.widget.Toast;

import com.WelreTix.DigitalCallRecorderFull.R;

final class FullVersionClickListener implements OnPreferenceClickListener {
   private final Preferences preferences;

   FullVersionClickListener(Preferences preferences) {
      this.preferences = preferences;
   }

   @Override
   public boolean onPreferenceClick(Preference preference) {
      boolean result = true;
      if (isAdsEnabled()) {
         Toast.makeText(
               this.preferences.getBaseContext(),
               this.preferences
                  .getString(R.string.available_only_in_full_version), Toast.LENGTH_LONG)
                  .show();
         // false marks the click as not handled; true is returned only on the path that calls
         // unhookTelephonyManager().
         result = false;
      } else {
         this.preferences.unhookTelephonyManager();
      }
      return result;
   }
} // FullVersionClickListener
