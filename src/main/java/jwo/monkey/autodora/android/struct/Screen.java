/*
 * Bare holder for a captured frame's size, format code and raw bytes.
 */
package jwo.monkey.autodora.android.struct;

public class Screen {
	public int mWidth = 0;
	public int mHeight = 0;
	public int mFormat = 0;
	public byte[] mData = null;
}
