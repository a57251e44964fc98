package com.WelreTix.RecLib;

import static com.WelreTix.RecLib.RecorderUtils.getPackageName;
import static com.WelreTix.RecLib.RecorderUtils.reportSilentException;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;

final class MarketDetailsClickListener implements OnPreferenceClickListener {
   private final Preferences preferences;

   MarketDetailsClickListener(Preferences preferences) {
      this.preferences = preferences;
   }

   @Override
   public boolean onPreferenceClick(Preference preference) {
      Intent viewIntent;
      try {
         viewIntent = new Intent("android.intent.action.VIEW", //$NON-NLS-1$
               Uri.parse("market://details?id=" + getPackageName())); //$NON-NLS-1$
         this.preferences.startActivity(viewIntent);
      } catch (Exception e) {
         reportSilentException(e);
         e.printStackTrace();
      }
      return true;
   }
} // MarketDetailsClickListener
