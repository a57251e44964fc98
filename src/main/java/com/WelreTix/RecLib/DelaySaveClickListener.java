/*
 * Saves the number chosen in the delay dialog to the "delay" preference and mirrors it in the
 * delay preference's summary.
 */
package com.WelreTix.RecLib;

import static com.WelreTix.RecLib.RecorderUtils.reset;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.NumberPicker;

final class DelaySaveClickListener implements
      android.content.DialogInterface.OnClickListener {
   private final DelayPickerClickListener listener;
   private final NumberPicker np;

   DelaySaveClickListener(DelayPickerClickListener delayPickerClickListener,
         NumberPicker np) {
      this.listener = delayPickerClickListener;
      this.np = np;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {

      reset();
      SharedPreferences prefs = PreferenceManager
            .getDefaultSharedPreferences(this.listener.preferences.getBaseContext());
      SharedPreferences.Editor editor = prefs.edit();
      // Stored as a string, not an int, because DelayPickerClickListener reads it back with
      // getString; picking 30 stores "30".
      editor.putString("delay", String.valueOf(this.np.getValue())); //$NON-NLS-1$
      // commit() writes synchronously, so the value is saved before the summary changes.
      editor.commit();
      this.listener.preferences.delayPreference.setSummary(String.valueOf(this.np.getValue()));
   }
} // DelaySaveClickListener
