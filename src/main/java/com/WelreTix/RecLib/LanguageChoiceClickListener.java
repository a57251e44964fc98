/*
 * Applies a language picked in the language dialog: stores its code under "language", schedules
 * the same screen to reopen, and ends the process so the app starts again under the new setting.
 */
package com.WelreTix.RecLib;

import static com.WelreTix.RecLib.RecorderUtils.supportedLanguages;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

final class LanguageChoiceClickListener implements
      android.content.DialogInterface.OnClickListener {
   private final LanguageClickListener owner;

   LanguageChoiceClickListener(LanguageClickListener languageClickListener) {
      this.owner = languageClickListener;
   }
   
   @Override
   public void onClick(DialogInterface dialog, int item) {
      dialog.dismiss();
      SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.owner.preferences.getBaseContext());
      SharedPreferences.Editor editor = prefs.edit();
      // item indexes supportedLanguages directly, matching the order LanguageClickListener built
      // the list in, with item 0 the system-default entry.
      editor.putString("language", ""+supportedLanguages[item]); //$NON-NLS-1$ //$NON-NLS-2$
      // commit() writes synchronously, which matters because System.exit below would cut off a
      // pending asynchronous write.
      editor.commit();
      // schedule a relaunch of this screen, then exit the process
      PendingIntent relaunchIntent = PendingIntent.getActivity(this.owner.preferences.getBaseContext(), 0,
            new Intent(this.owner.preferences.getIntent()), this.owner.preferences.getIntent().getFlags());
      AlarmManager mgr = (AlarmManager) this.owner.preferences.getSystemService(Context.ALARM_SERVICE);
      // The alarm is set before exiting so the relaunch survives the process; it fires 200 ms
      // after the current wall-clock time.
      mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 200, relaunchIntent);
      System.exit(2);
   } // onClick
} // LanguageChoiceClickListener
