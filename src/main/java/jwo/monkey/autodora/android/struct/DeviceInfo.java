/*
 * Plain holder for a device's name and the minimum and maximum of its touch x, y, pressure, width
 * and major axes.
 */
package jwo.monkey.autodora.android.struct;

public class DeviceInfo {
	public String mDeviceName;
	public String mDevice;
	public int mTouchXMin;
	public int mTouchXMax;
	public int mTouchYMin;
	public int mTouchYMax;
	public int mTouchPressureMin;
	public int mTouchPressureMax;
	public int mTouchWidthMax;
	public int mTouchWidthMin;
	public int mTouchMajorMax;
	public int mTouchMajorMin;
}
