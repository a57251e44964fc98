/*
 * Decides whether the Dropbox link switch may change and acts on it. Switching on in the
 * ad-enabled edition is refused with a toast; otherwise the change is refused while a particular
 * other package, chosen by edition, is installed. An accepted change either starts Dropbox OAuth2
 * sign-in or unlinks the session.
 */
package com.WelreTix.RecLib;

import static com.WelreTix.RecLib.RecorderUtils.getEdition;
import static com.WelreTix.RecLib.RecorderUtils.isAdsEnabled;
import static com.WelreTix.RecLib.RecorderUtils.isPackageInstalled;
import static com.WelreTix.RecLib.RecorderUtils.reset;

import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.widget.Toast;

import com.WelreTix.DigitalCallRecorderFull.R;

final class DropboxLinkToggleChangeListener implements
      OnPreferenceChangeListener {
   private final Preferences preferences;

   DropboxLinkToggleChangeListener(Preferences preferences) {
      this.preferences = preferences;
   }

   @Override
   public boolean onPreferenceChange(Preference arg0, Object arg1) {
      // result starts false, so the switch keeps its old state unless a branch below accepts the
      // change.
      boolean result = false;
      // Boolean.valueOf yields true only for "true" ignoring case, so any other value counts as
      // switching off.
      Boolean newValue = Boolean.valueOf(arg1.toString());
      if (isAdsEnabled() && newValue) {
         Toast.makeText(
               this.preferences.getBaseContext(),
               this.preferences.getString(R.string.available_only_in_full_version),
               Toast.LENGTH_LONG).show();
         result = false;
      } else {
         if (getEdition().equals("2")) { //$NON-NLS-1$
            if (isPackageInstalled("com.WelreTix.DigitalCallRecorder")) { //$NON-NLS-1$
               Toast.makeText(this.preferences, this.preferences.getString(R.string.please_uninstall_demo_version), Toast.LENGTH_SHORT).show();
            } else {
               result = true;
            }
         } else {
            if (isPackageInstalled("com.WelreTix.DigitalCallRecorderFull")) { //$NON-NLS-1$
               Toast.makeText(this.preferences, this.preferences.getString(R.string.please_uninstall_demo_version), Toast.LENGTH_SHORT).show();
            } else {
               result = true;
            }
         }
         if (result) {
            // Only an unlinked session being switched on starts sign-in; every other accepted
            // change, including switching on while already linked, unlinks and clears the summary.
            if (!Preferences.dropboxApi.getSession().isLinked() && newValue) {
               // set to linked
               reset();
               Preferences.dropboxApi.getSession().startOAuth2Authentication(this.preferences);
            } else {
               // set to unlinked
               Preferences.dropboxApi.getSession().unlink();
               this.preferences.dropboxPreference.setSummary(""); //$NON-NLS-1$
            }
         }
      }
      return result;
   }
} // DropboxLinkToggleChangeListener
