/*
 * Maps two device model names to their process-detection and pause-method codes; getDeviceSet
 * needs an exact, case-sensitive name match and otherwise returns null.
 */
package jwo.monkey.autodora.android;

import java.util.Vector;

import jwo.monkey.autodora.android.struct.DeviceSet;

public class DeviceData {

	private Vector<DeviceSet> mDevices;

	public DeviceData() {
		mDevices = new Vector<DeviceSet>();
		mDevices.add(new DeviceSet("ME173X", DefaultConfig.PROCESS_DETECT_ORIGIN, DefaultConfig.PAUSE_GAME_METHOD_2));
		mDevices.add(new DeviceSet("GT-N8010", DefaultConfig.PROCESS_DETECT_ORIGIN, DefaultConfig.PAUSE_GAME_METHOD_1));
	}

	public DeviceSet getDeviceSet(String deviceName) {
		for (DeviceSet device : mDevices) {
			if (device.mDevice.equals(deviceName)) {
				return device;
			}
		}
		return null;
	}
}
