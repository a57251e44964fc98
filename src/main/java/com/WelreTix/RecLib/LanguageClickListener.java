/*
 * Shows a single-choice dialog of supported languages with the stored one checked; picking an
 * entry goes to LanguageChoiceClickListener. Entry 0 is always labeled with the system-default
 * string, and each other entry shows its language's name in that language.
 */
package com.WelreTix.RecLib;

import static com.WelreTix.RecLib.RecorderUtils.supportedLanguages;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceManager;

import com.WelreTix.DigitalCallRecorderFull.R;

import java.util.Locale;

final class LanguageClickListener implements OnPreferenceClickListener {
   final Preferences preferences;

   LanguageClickListener(Preferences preferences) {
      this.preferences = preferences;
   }

   @Override
   public boolean onPreferenceClick(Preference arg0) {
      // -1 checks no item, which is what the dialog shows when the stored code matches none of
      // supportedLanguages.
      int currentSelectedLanguage = -1;
      String[] languages = new String[supportedLanguages.length];
      SharedPreferences prefs = PreferenceManager
            .getDefaultSharedPreferences(this.preferences.getBaseContext());
      languages[0] = this.preferences.getString(R.string.system_default);
      // Entry 0 is compared separately because the loop starts at 1 and builds no locale name for
      // it.
      if (prefs.getString("language", "").equals(supportedLanguages[0])) { //$NON-NLS-1$ //$NON-NLS-2$
         currentSelectedLanguage = 0;
      }
      for (int i = 1; i < supportedLanguages.length; i++) {
         // update current item
         if (prefs.getString("language", "").equals(supportedLanguages[i])) { //$NON-NLS-1$ //$NON-NLS-2$
            currentSelectedLanguage = i;
         }
         // A code such as "fr" yields a Locale whose display name in itself is "français".
         Locale displayLocale = new Locale(supportedLanguages[i]); 
         languages[i] = displayLocale.getDisplayName(displayLocale);
      }

      AlertDialog.Builder lb = new AlertDialog.Builder(this.preferences);
      lb.setTitle(R.string.language);
      lb.setIcon(R.drawable.ic_preference_language);
      lb.setSingleChoiceItems(languages, currentSelectedLanguage,
            new LanguageChoiceClickListener(this));
      lb.create().show();
      return true;
   }
}
