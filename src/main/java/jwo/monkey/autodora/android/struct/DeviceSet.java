/*
 * Pairs a device string with screen-detect and touch-direction values. The no-argument constructor
 * keeps the empty string and zeros.
 */
package jwo.monkey.autodora.android.struct;

public class DeviceSet {
	public String mDevice = "";
	public int mScreenDetect = 0;
	public int mTouchDirection = 0;
	
	public DeviceSet(){
		
	}
	
	public DeviceSet(String device, int screendetect, int touchdir){
		mDevice = device;
		mScreenDetect = screendetect;
		mTouchDirection = touchdir;
	}
}
