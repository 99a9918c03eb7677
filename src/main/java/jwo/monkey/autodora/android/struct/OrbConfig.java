/*
 * Describes one orb kind as a packed int, with the kind in the low 8 bits and optional flag bits
 * above them. It also holds the color ranges and vector ranges used to recognise that orb.
 * GameConfig keeps a list of these and asks each one isMatchColor, getDelta or isMatchVector. The
 * constants fix both the bit layout and the special results ORB_UNDEFINE (0x1F) and ORB_CONFLICT
 * (0x1E).
 */
package jwo.monkey.autodora.android.struct;

import java.util.HashMap;
import java.util.Vector;

public class OrbConfig {
	public static final int FLAG_PRIORITY    = (1 << 10);
	public static final int FLAG_PUZZLESHIELD= (1 << 9);
	public static final int FLAG_WEATHERING  = (1 << 8);
	public static final int FLAG_RESERVE     = (1 << 11);
	public static final int FLAG_START       = (1 << 12);
	public static final int FLAG_NEAREST     = (1 << 28);
	/**
	 * Keeps bits 8 to 31, so any flag bits passed in the low byte are dropped; for example, a flag
	 * of 0x05 becomes 0.
	 */
	public static final int MASK_FLAG        = 0xFFFFFF00;
	public static final int MASK_INDEX       = 0xFF;

	public static final int ORB_FIRE         = 0x00;
	public static final int ORB_WATER        = 0x01;
	public static final int ORB_WOOD         = 0x02;
	public static final int ORB_LIGHT        = 0x03;
	public static final int ORB_DARK         = 0x04;
	public static final int ORB_HEAL         = 0x05;
	public static final int ORB_NOISE        = 0x06;
	public static final int ORB_POISON       = 0x07;
	public static final int ORB_QUESTION     = 0x08;

	/**
	 * Special Orb
	 */
	public static final int ORB_GOD          = 0x09;
	public static final int ORB_EVIL         = 0x0A;

	/**
	 * Orb is not defined. (no orb in cell)
	 */
	public static final int ORB_UNDEFINE     = 0x1F;

	/**
	 * More than one orb matched.
	 */
	public static final int ORB_CONFLICT     = (ORB_UNDEFINE - 1);

	/**
	 * Extra Orb for PADW
	 */
	public static final int ORB_PADW_NOISE   = 0x0B;

	/**
	 * max orb included (not include ORB_UNDEFINE, ORB_CONFLICT)
	 */
	public static final int ORB_MAX          = (ORB_PADW_NOISE + 1);

	public int mIndex;
	public int mFlag;
	public String mName;

	private Vector<ColorRange> mColorRanges = new Vector<ColorRange>();
	private Vector<VectorRange> mVectorRanges = new Vector<VectorRange>();

	/**
	 * Only the low byte of index is kept, so 0x103 is stored as 0x03 with no flags.
	 */
	public OrbConfig(String name, int index) {
		mName = name;
		mFlag = 0;
		mIndex = index & MASK_INDEX;
	}

	/**
	 * Flags are merged into mIndex. For example, index 0x103 with FLAG_PRIORITY gives mFlag 0x400
	 * and mIndex 0x403.
	 */
	public OrbConfig(String name, int index, int flag) {
		mName = name;
		mFlag = flag & MASK_FLAG;
		mIndex = (index & MASK_INDEX) | mFlag;
	}

	/**
	 * Both colors are cut to 24 bits. The result is true at the first range that accepts the pair,
	 * and false when the orb has no ranges.
	 */
	public boolean isMatchColor(int color, int scolor) {
		color = color & 0xFFFFFF;
		scolor = scolor & 0xFFFFFF;
		for (ColorRange cr : mColorRanges) {
			if (cr.isColorInRange(color, scolor)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns the smallest distance over all ranges, or Integer.MAX_VALUE when there are none,
	 * which GameConfig's cut-off of 150 then rejects.
	 */
	public int getDelta(int color) {
		int delta = Integer.MAX_VALUE;
		color = color & 0xFFFFFF;
		for (ColorRange cr : mColorRanges) {
			int tmp = cr.getDelta(color);
			if (tmp < delta) {
				delta = tmp;
			}
		}

		return delta;
	}

	public int getDelta(int color, int scolor) {
		int delta = Integer.MAX_VALUE;
		color = color & 0xFFFFFF;
		scolor = scolor & 0xFFFFFF;
		for (ColorRange cr : mColorRanges) {
			int tmp = cr.getDelta(color, scolor);
			if (tmp < delta) {
				delta = tmp;
			}
		}

		return delta;
	}

	/**
	 * Any exception from building the range is rethrown with this orb's name and index attached,
	 * and the failed range is not added.
	 */
	public void addColorRange(
			int rh, int rl,
			int gh, int gl,
			int bh, int bl) throws RuntimeException {
		try {
			ColorRange cr = new ColorRange(
					rh, rl,
					gh, gl,
					bh, bl);
			mColorRanges.add(cr);
		} catch (Exception e) {
			throw new RuntimeException(String.format("Name:%s Index:0x%08X", this.mName, this.mIndex), e);
		}
	}

	public void addColorRange(
			int rh, int rl,
			int gh, int gl,
			int bh, int bl,
			int srh, int srl,
			int sgh, int sgl,
			int sbh, int sbl) throws RuntimeException {
		try {
			ColorRange cr = new ColorRange(
					rh, rl,
					gh, gl,
					bh, bl,
					srh, srl,
					sgh, sgl,
					sbh, sbl);
			mColorRanges.add(cr);
		} catch (Exception e) {
			throw new RuntimeException(String.format("Name:%s Index:0x%08X", this.mName, this.mIndex), e);
		}
	}

	public void addVectorRange(VectorConfig vc, float sx, float ex) {
		VectorRange vr = new VectorRange(vc, sx, ex);
		mVectorRanges.add(vr);
	}

	/**
	 * Every range must find its VectorConfig in the map with a value strictly inside its bounds. A
	 * missing key fails the match, and an orb with no ranges never matches. As shown, VectorConfig
	 * defines no equals or hashCode, so map keys match only the very same instances.
	 */
	public boolean isMatchVector(HashMap<VectorConfig, Float> map) {
		if (mVectorRanges.size() > 0) {
			for (VectorRange vr : mVectorRanges) {
				VectorConfig vc = vr.getVectorConfig();
				if (map.containsKey(vc)) {
					float f = map.get(vc);
					if (!vr.isVectorInRange(f)) {
						return false;
					}
				} else {
					return false;
				}
			}

			return true;
		}

		return false;
	}
}
