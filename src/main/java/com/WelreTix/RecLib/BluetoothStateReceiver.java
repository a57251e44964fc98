/*
 * Tracks Bluetooth link changes for a RecordingService. ACL connected sets
 * service.bluetoothConnected to true and ACL disconnected sets it to false, while device found,
 * discovery finished and disconnect requested only call RecorderUtils.reset().
 */
package com.WelreTix.RecLib;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class BluetoothStateReceiver extends BroadcastReceiver
{
	final RecordingService service;

	BluetoothStateReceiver(RecordingService recordingService)
	{
		service = recordingService;
	}

	public final void onReceive(Context context, Intent intent)
	{
		// Comparing with the constant first means a null or unmatched action does nothing.
		String action = intent.getAction();

		if (BluetoothDevice.ACTION_FOUND.equals(action))
		{
			RecorderUtils.reset();
		}
		else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action))
		{
			RecorderUtils.reset();
			service.bluetoothConnected = true;
		}
		else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action))
		{
			RecorderUtils.reset();
		}
		else if (BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED.equals(action))
		{
			RecorderUtils.reset();
		}
		else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action))
		{
			RecorderUtils.reset();
			service.bluetoothConnected = false;
		}
	}
}
