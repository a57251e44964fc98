/*
 * Tracks the binding between the Preferences activity and the recording service, storing the
 * service instance and a bound flag on Preferences.
 */
package com.WelreTix.RecLib;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class RecorderServiceConnection implements ServiceConnection {
   private final Preferences preferences;
   
   RecorderServiceConnection(Preferences preferences) {
      this.preferences = preferences;
   }

   @Override
   public void onServiceConnected(ComponentName className, IBinder service) {
      // the binder handed back by the service carries the service instance
      RecordingBinder binder = (RecordingBinder) service;
      this.preferences.recorderService = binder.service;
      this.preferences.serviceBound = true;
   }

   @Override
   public void onServiceDisconnected(ComponentName className) {
      // Android calls this when the service's process dies, not on unbindService; only the flag is
      // cleared and recorderService keeps its last value.
      this.preferences.serviceBound = false;
   }
} // RecorderServiceConnection
