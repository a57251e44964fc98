/*
 * Toggles the lock pattern from its preference. In the ad-enabled edition it only shows a toast;
 * otherwise, with no pattern stored it launches the pattern library's create screen, and with one
 * stored it clears it and marks the preference unlocked.
 */
package com.WelreTix.RecLib;

import static com.WelreTix.RecLib.RecorderUtils.isAdsEnabled;
import static com.WelreTix.RecLib.RecorderUtils.reset;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.WelreTix.DigitalCallRecorderFull.R;

import haibison.android.lockpattern.LockPatternActivity;

final class LockPatternClickListener implements OnPreferenceClickListener {
   private final Preferences preferences;

   LockPatternClickListener(Preferences preferences) {
      this.preferences = preferences;
   }

   @SuppressLint("NewApi")
   @Override
   public boolean onPreferenceClick(Preference arg0) {
     if (isAdsEnabled()) {
         Toast.makeText(
               this.preferences.getBaseContext(),
               this.preferences
                     .getString(R.string.available_only_in_full_version),
               Toast.LENGTH_LONG).show();
      } else {
         SharedPreferences prefs = PreferenceManager
               .getDefaultSharedPreferences(this.preferences.getBaseContext());
         reset();
         // "none" is the no-pattern marker, and also the default when the key is absent.
         if (prefs.getString("pattern", "none").equals("none")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            Intent intent = new Intent(LockPatternActivity.ACTION_CREATE_PATTERN,
                  null, this.preferences, LockPatternActivity.class);
            // Request code 3 delivers the created pattern to the Preferences activity's
            // onActivityResult; nothing is stored here.
            this.preferences.startActivityForResult(intent, 3);
         } else {
            reset();
            this.preferences.lockPatternPreference
                  .setTitle(R.string.unlocked);
            SharedPreferences.Editor editor = prefs
                  .edit();
            // Clearing just overwrites the pattern with the "none" marker.
            editor.putString("pattern", "none"); //$NON-NLS-1$ //$NON-NLS-2$
            editor.commit();
            // Preference.setIcon exists only from API 11 (Honeycomb), hence the version check and
            // the NewApi lint suppression; older devices keep the old icon.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
               this.preferences.lockPatternPreference
                     .setIcon(R.drawable.ic_preference_unlock);
            }
         }
      }
      return true;
   }
}
