/*
 * Drives a RecordingService's recording from call broadcasts. An outgoing-call broadcast stores
 * the number and sets the direction to OUT. A phone-state broadcast is acted on only when its
 * state differs from RecordingService.lastCallState, so repeats are ignored. RINGING sets the
 * direction to IN and stores the caller's number. IDLE stops a running recording, cancels pending
 * delayed starts and removes the overlay. OFFHOOK, when the recording state is 1, applies the
 * exclusion rules and starts recording and the overlay, after a delay for outgoing calls.
 */
package com.WelreTix.RecLib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

final class PhoneStateReceiver extends BroadcastReceiver
{
	final RecordingService service;

	PhoneStateReceiver(RecordingService recordingService)
	{
		service = recordingService;
	}

  public final void onReceive(Context context, Intent intent)
  {
    String action = intent.getAction();
    
    RecorderUtils.reset();

    if ((action != null) && ("android.intent.action.NEW_OUTGOING_CALL".equals(action)))
    {
      // getResultData may hold a number set by an earlier receiver of the ordered broadcast. If it
      // is null the intent extra is used, and if that is null too the number becomes "0".
      RecorderUtils.callNumber = getResultData();
      if (RecorderUtils.callNumber == null)
        RecorderUtils.callNumber = intent.getStringExtra("android.intent.extra.PHONE_NUMBER");
      if (RecorderUtils.callNumber == null)
        RecorderUtils.callNumber = "0";
      service.callDirection="OUT";
    }
    
  	String callState = null;
  	boolean stateChanged = false;
    
  	// Read for every action. When there is no "state" extra, lastCallState stays as it was and
  	// stateChanged stays false.
  	callState = intent.getStringExtra("state");
		if (callState == null || callState.equals(RecordingService.lastCallState))
		{
			stateChanged = false;
		}
		else
		{
			// lastCallState is static on RecordingService, so it persists between broadcasts.
			RecordingService.lastCallState = callState;
			stateChanged = true;
		}
    
    if ((action != null) && (action.equals("android.intent.action.PHONE_STATE")) && (stateChanged == true))
    {
    	
      Bundle extras = intent.getExtras();
      
      if (extras != null)
      {
        String state = extras.getString("state");
        if ((state != null) && (state.equals(TelephonyManager.EXTRA_STATE_RINGING))) {
          RecorderUtils.reset();
          service.callDirection="IN";
          
          String incomingNumber = extras.getString("incoming_number");
          
          // A missing incoming number is stored as "0", matching the outgoing case.
          RecorderUtils.callNumber = incomingNumber == null ? "0" : incomingNumber;
        }
        
        if ((state != null) && (state.equals(TelephonyManager.EXTRA_STATE_IDLE)))
        {
          RecorderUtils.reset();
          // Only a recording state of 2 is stopped here, and the direction is cleared only in that
          // case.
          if (RecorderUtils.getRecordingState() == 2)
          {
            service.stopRecording();
            
          	service.callDirection="";
          	
          }
					
          // A recording still waiting for its delay does not start.
          service.handler.removeCallbacksAndMessages(null);

          if (service.overlayShown)
          {
            // The view is removed before onOverlayRemoved is called.
            service.windowManager.removeView(service.overlayView);
            service.onOverlayRemoved();
          }
        }
        
        if ((state != null) && (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK))) {
          RecorderUtils.reset();

          // Only a recording state of 1 goes on to the exclusion checks.
          if (RecorderUtils.getRecordingState() == 1)
          {
            RecorderUtils.lookupContact(RecorderUtils.callNumber);

            boolean inList = false;

            // lookupContact sets contactId. When it is null, inList stays false.
            if (RecorderUtils.contactId != null)
            {
              ExcludeDatabaseHelper excludeDb = new ExcludeDatabaseHelper(service.getBaseContext());
              try
              {
                // A non-numeric contactId is logged and treated as not in the list.
                int contactID = Integer.parseInt(RecorderUtils.contactId);
                if (excludeDb.containsContact(contactID))
                {
                  inList = true;
                  RecorderUtils.reset();
                }
              }
              catch (NumberFormatException e)
              {
                e.printStackTrace();
              }
            }

            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(service.getBaseContext());

            // true when this call is not to be recorded
            boolean skip = true;

            // Mode 1 skips contacts that are in the list, and mode 2 records only contacts in the
            // list. Mode 0 and any other value record every call. For example, mode 2 with a
            // contact not in the list gives skip = true.
            switch (settings.getInt("excludeContacts", 0))
            {
            case 1:
              if (inList)
              {
                skip = true;
                break;
              }
              else
              {
                skip = false;
                break;
              }

            case 2:
              if (!inList)
              {
                skip = true;
                break;
              }
              else
              {
                skip = false;
                break;
              }
            case 0:
              skip = false;
              break;
            default:
              skip = false;
              break;
            }

            // When isLicenseExpired returns true, the exclusion result is overridden and the call
            // is recorded.
            if (RecorderUtils.isLicenseExpired()) {
              skip = false;
            }

            long delay = 0L;
            if (service.callDirection!=null && service.callDirection.equals("OUT")) {
              // The delay is whole seconds stored as a string, so "3" waits 3000 ms. It applies
              // only to outgoing calls. What follows then runs once it has passed, without
              // holding up the main thread, unless the call ends first.
              delay = Long.parseLong(settings.getString("delay", "0"));
              delay = delay * 1000;
            }

            // Copied into a final local so the lambda below can capture it.
            final boolean record = skip == false;
            Runnable afterDelay = () -> {
              if (record)
              {
                // recordType "0" records every call, "1" only IN calls and "2" only OUT calls. Any
                // other value records nothing. The overlay depends only on the "onscreen" setting,
                // not on whether recording started.
                if (settings.getString("recordType", "0").equals("0"))
                {
                  service.startRecording();
                }
                if (settings.getString("recordType", "0").equals("1"))
                  if (service.callDirection!=null && service.callDirection.equals("IN"))
                  {
                    service.startRecording();
                  }
                if (settings.getString("recordType", "0").equals("2"))
                  if (service.callDirection!=null && service.callDirection.equals("OUT"))
                  {
                    service.startRecording();
                  }
              }

              if (settings.getBoolean("onscreen", false)) {
                service.showOverlay();
              }
            };
            if (delay > 0L) {
              RecorderUtils.reset();
              // Posted on service.handler, whose pending callbacks the IDLE branch clears.
              service.handler.postDelayed(afterDelay, delay);
            } else {
              // A delay of zero or less runs the action immediately on the receiver's thread.
              afterDelay.run();
            }
          }
        }
      }
    }
  }
}
