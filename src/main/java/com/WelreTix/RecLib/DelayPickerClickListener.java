/*
 * Shows a dialog with a number picker for the recording delay, seeded from the "delay" preference.
 * The OK button hands the picker to DelaySaveClickListener, which stores the chosen value; Cancel
 * leaves it untouched.
 */
package com.WelreTix.RecLib;

import static com.WelreTix.RecLib.RecorderUtils.reset;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.NumberPicker;

import com.WelreTix.DigitalCallRecorderFull.R;

final class DelayPickerClickListener implements OnPreferenceClickListener {
   final Preferences preferences;

   DelayPickerClickListener(Preferences preferences) {
      this.preferences = preferences;
   }

   @Override
   public boolean onPreferenceClick(Preference arg0) {
      reset();
      SharedPreferences prefs = PreferenceManager
            .getDefaultSharedPreferences(this.preferences.getBaseContext());
      LayoutInflater factory = this.preferences.getLayoutInflater();

      final View textEntryView = factory.inflate(R.layout.numberpicker, null);

      // The numberpicker layout must contain a NumberPicker with id numberPicker1, since
      // findViewById returns null otherwise.
      final NumberPicker np = (NumberPicker) textEntryView
            .findViewById(R.id.numberPicker1);

      np.setMinValue(0);
      np.setMaxValue(60);
      // The delay is kept as a decimal string and parsed here; with nothing stored the default "0"
      // opens the picker at 0, and a stored "15" opens it at 15.
      np.setValue(Integer.parseInt(prefs.getString("delay", "0"))); //$NON-NLS-1$ //$NON-NLS-2$

      AlertDialog.Builder builder = new AlertDialog.Builder(this.preferences);
      builder.setIcon(R.drawable.ic_preference_time);
      builder.setTitle(R.string.recording_delay);
      builder.setPositiveButton(android.R.string.ok,
            new DelaySaveClickListener(this, np));
      builder.setNegativeButton(android.R.string.cancel,
            new DelayCancelClickListener(this));
      builder.setView(textEntryView);

      // The dialog is created rather than shown from the builder so its window can be told to keep
      // the soft keyboard hidden before show().
      AlertDialog alert = builder.create();
      alert.getWindow().setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
      // present dialog
      alert.show();

      return true;
   }
} // DelayPickerClickListener
