/*
 * Describes one combo by orb type, count and a flag mask. The flags are distinct single bits, so
 * they can be combined with OR.
 */
package jwo.monkey.autodora.android.struct;

public class Combo {
	public static final int COMBO_FLAG_ROW = 1 << 0;
	public static final int COMBO_FLAG_COL = 1 << 1;
	public static final int COMBO_FLAG_FIRST = 1 << 2;
	
	public int mOrbType;
	public int mOrbCount;
	public int mOrbFlag;
}
