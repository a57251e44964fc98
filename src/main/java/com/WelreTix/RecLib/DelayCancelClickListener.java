/*
 * Cancel handler for the delay picker dialog; it leaves the stored "delay" untouched and relies on
 * the dialog closing on any button.
 */
package com.WelreTix.RecLib;

import android.content.DialogInterface;

final class DelayCancelClickListener implements
DialogInterface.OnClickListener {
   private final DelayPickerClickListener listener;

   DelayCancelClickListener(DelayPickerClickListener delayPickerClickListener) {
      this.listener = delayPickerClickListener;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
   }
} // DelayCancelClickListener
