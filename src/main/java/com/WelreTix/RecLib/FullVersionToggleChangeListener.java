/*
 * Guards a switch preference: switching on is refused with a toast in the ad-enabled edition, and
 * otherwise triggers unhookTelephonyManager() on Preferences.
 */
package com.WelreTix.RecLib;

import static com.WelreTix.RecLib.RecorderUtils.isAdsEnabled;

import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.widget.Toast;

import com.WelreTix.DigitalCallRecorderFull.R;

final class FullVersionToggleChangeListener implements
      OnPreferenceChangeListener {
   private final Preferences preferences;

   FullVersionToggleChangeListener(Preferences preferences) {
      this.preferences = preferences;
   }

   @Override
   public boolean onPreferenceChange(Preference arg0, Object arg1) {
      boolean result = true;
      Boolean newValue = Boolean.valueOf(arg1.toString());
      // Cases: with ads enabled, switching on returns false and the switch stays off; switching on
      // without ads unhooks and returns true; switching off is always accepted with no further
      // action.
      if (isAdsEnabled() && newValue) {
         Toast.makeText(
               this.preferences.getBaseContext(),
               this.preferences
                  .getString(R.string.available_only_in_full_version), Toast.LENGTH_LONG)
                  .show();
         result = false;
      } else if (newValue) {
         this.preferences.unhookTelephonyManager();
      }
      return result;
   }
} // FullVersionToggleChangeListener
