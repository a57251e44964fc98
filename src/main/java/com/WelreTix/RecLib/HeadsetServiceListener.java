package com.WelreTix.RecLib;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;

import java.util.Iterator;
import java.util.List;

/**
 * Receives the headset profile proxy and sets service.bluetoothConnected from the devices that are
 * connected at that moment.
 */
final class HeadsetServiceListener implements BluetoothProfile.ServiceListener
{
	final RecordingService service;

	HeadsetServiceListener(RecordingService recordingService)
	{
		service = recordingService;
	}

	public BluetoothHeadset headset;

    /**
     * This callback is invoked when the proxy object is connected to the
     * service.
     *
     * @param profile
     *            The Bluetooth profile of the connected proxy.
     * @param proxy
     *            The BluetoothProfile proxy object that can be used to access
     *            the profile.
     */
    public void onServiceConnected(int profile, BluetoothProfile proxy) {
        // after this call object is ready to use

    	if(profile == BluetoothProfile.HEADSET)
    	{
    		// Stored before the null check, so service.bluetoothHeadset is set even when proxy is
    		// null.
    		service.bluetoothHeadset = (BluetoothHeadset) proxy;

			RecorderUtils.reset();
						
    		if (proxy != null)
    		{
    			try
    			{
                    headset = (BluetoothHeadset) proxy;
                    List<BluetoothDevice> devices = proxy.getConnectedDevices();

                    // An empty list means disconnected. Any device in STATE_CONNECTED sets the
                    // flag true. If devices are listed but none is connected, the flag keeps its
                    // old value.
                    if (devices.size() == 0) {
                        service.bluetoothConnected = false;
                    }

                    Iterator<BluetoothDevice> it = devices.iterator();

                    while (it.hasNext()) {

                        BluetoothDevice headsetDevice = it.next();
                        int state = headset
                                .getConnectionState(headsetDevice);
                        
                        
                        RecorderUtils.reset();
											
                        if (state == BluetoothHeadset.STATE_CONNECTED)
                        {
                        	service.bluetoothConnected = true;
                        }
                        	
                    }

                }
    			catch (Exception e)
    			{
                    // Any failure while querying devices is only logged, and the flag keeps
                    // whatever was set so far.
                    e.printStackTrace();
                }
    		}
    	}
    }
    /**
     * This callback is invoked when the proxy object has been disconnected
     * from the service. We must not make any more calls on the proxy object
     * after this point.
     *
     * @param profile
     *            The Bluetooth profile; either {@link BluetoothProfile#HEADSET}
     *            or {@link BluetoothProfile#A2DP}.
     */
    public void onServiceDisconnected(int profile) {

    	if(profile == BluetoothProfile.HEADSET)
    	{
    		// The proxy must not be used after this point, so it is dropped and the headset is
    		// treated as disconnected.
    		service.bluetoothHeadset = null;
    		service.bluetoothConnected=false;
			RecorderUtils.reset();
    	}
    }
}
