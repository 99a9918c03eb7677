/*
 * Holds one game's recognition settings and answers lookups against them: board size, supported
 * screen layouts, orb definitions, and color ranges for board, puzzle shield, shield point and
 * black-white checks. The add and set methods fill the lists, and the query methods read them
 * back. Several lookups return the first hit, so the order of add calls decides ties: screen info,
 * board thresholds, orb backgrounds, orb names, and orb matching without a report. getOrbIndex
 * classifies a sampled color pair, or a map of vector values, by asking each OrbConfig in turn.
 * isMatchGame also records the matched class name in mCurrentClass.
 */
package jwo.monkey.autodora.android.struct;

import android.util.SparseIntArray;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Vector;

import jwo.monkey.autodora.common.Debug;

public class GameConfig {

	/**
	 * Drop Direction
	 */
	public static final int DROP_DIRECTION_DOWN = 0;
	public static final int DROP_DIRECTION_UP = 1;

	/**
	 * Secondary Color type
	 */
	public static final int SECONDARY_COLOR_NONE = 0;
	public static final int SECONDARY_COLOR_CENTER = 1;
	public static final int SECONDARY_COLOR_UP = 2;
	public static final int SECONDARY_COLOR_DOWN = 3;
	public static final int SECONDARY_COLOR_LEFT = 4;
	public static final int SECONDARY_COLOR_RIGHT = 5;

	/**
	 * Game ID
	 */
	public static final String GAME_PAD = "PAD";
	public static final String GAME_PADW = "PADW";
	public static final String GAME_AW = "AW";
	public static final String GAME_KMA = "KMA";
	public static final String GAME_BC = "BC";
	public static final String GAME_WANIN = "WANIN";
	public static final String GAME_TOS = "TOS";
	public static final String GAME_MASM = "MASM";
	public static final String GAME_SANGO = "SANGO";
	public static final String GAME_SANGOKU = "SANGOKU";

	public String mName;
	public String mShortName;
	/**
	 * Starts as "" and changes only when isMatchGame finds a match; a later miss leaves the
	 * previous value in place.
	 */
	public String mCurrentClass;

	public int mCols;
	public int mRows;

	/**
	 * Read only by the fuzzy branch of getOrbIndex. Any value other than SECONDARY_COLOR_NONE
	 * makes it measure distance with both the primary and secondary color.
	 */
	public int mCheckSecondaryColor = SECONDARY_COLOR_NONE;
	public int mDropDirection = DROP_DIRECTION_DOWN;

	public int mTransitionDelay = 0;
	public int mAfterMoveDelay = 0;

	public int mUnknowTorrence = 0;

	private Vector<String> mClassNames = new Vector<String>();
	/**
	 * Supported layouts; getScreenInfo returns the first entry whose size matches exactly.
	 */
	private Vector<ScreenInfo> mInfos = new Vector<ScreenInfo>();
	private Vector<OrbConfig> mOrbs = new Vector<OrbConfig>();

	// orb index -> background resource id.
	private Vector<AbstractMap.SimpleEntry<Integer, Integer>> mOrbBackgrounds = new Vector<AbstractMap.SimpleEntry<Integer, Integer>>();

	// if board color is not in this list, deem as not in board.
	private Vector<ColorRange> mBoards = new Vector<ColorRange>();

	// threshold by puzzle width.
	private Vector<AbstractMap.SimpleEntry<Integer, Integer>> mThresHolds = new Vector<AbstractMap.SimpleEntry<Integer, Integer>>();

	/**
	 * getImage strips flag bits before its lookup, so a flagged index such as 0x10000003 reads the
	 * entry stored under 3. The initial capacity is ORB_MAX.
	 */
	public SparseIntArray mOrbImageResource = new SparseIntArray(OrbConfig.ORB_MAX);

	// color ranges of the puzzle shield.
	private Vector<ColorRange> mPuzzleShield = new Vector<ColorRange>();

	// color ranges of the puzzle shield points.
	private Vector<ColorRange> mPuzzleShieldPoint = new Vector<ColorRange>();

	/**
	 * Stays null until setBlackWhiteColorRange is called, and while null isMatchBlackWhiteColor
	 * answers false.
	 */
	private ColorRange mBlackWhite = null;
	public int mBlackWhiteDelta = 0;

	private Vector<VectorConfig> mVectorConfigs = new Vector<VectorConfig>();

	public GameConfig(String name, String shortname, int col, int row) {
		mName = name;
		mShortName = shortname;
		mCurrentClass = "";
		mCols = col;
		mRows = row;
		Debug.d(TAG, "Support Game: " + name);
	}

	public void addClass(String cname) {
		mClassNames.add(cname);
		Debug.d(TAG, "Support Package: " + cname);
	}

	/**
	 * Uses exact, case-sensitive equals against every registered class name. It returns false when
	 * none are registered.
	 */
	public boolean isMatchGame(String cname) {
		for (String cn : mClassNames) {
			if (cn.equals(cname)) {
				mCurrentClass = cname;
				return true;
			}
		}

		return false;
	}

	/**
	 * Behaves differently depending on whether report is null. With a report, every orb is
	 * scanned, and a second match turns the result into ORB_CONFLICT (0x1E), with each clash
	 * logged. Without a report, the first matching orb wins, so a conflict can only be detected in
	 * report mode. For example, if orbs 0x01 and 0x03 both match and a report is given, the result
	 * is 0x1E; with no report it is 0x01 when 0x01 was added first.
	 */
	public int getOrbIndex(int color, int scolor, boolean fuzzy, StringBuilder report) {
		int index = OrbConfig.ORB_UNDEFINE;
		boolean conflict = false;

		for (OrbConfig oc : mOrbs) {
			if (oc.isMatchColor(color, scolor)) {
				if (report != null) {
					if (index == OrbConfig.ORB_UNDEFINE) {
						index = oc.mIndex;
					} else {
						String s = String.format("conflict with 0x%08X 0x%08X", index, oc.mIndex);
						Debug.d(TAG, s);
						report.append(s).append("\n");
						conflict = true;
					}
				} else {
					index = oc.mIndex;
					break;
				}
			}
		}

		if (conflict) {
			index = OrbConfig.ORB_CONFLICT;
		}

		// The nearest-color fallback runs only when nothing matched at all. A conflict result of
		// 0x1E skips it.
		if (fuzzy && index == OrbConfig.ORB_UNDEFINE) {
			// An orb with no color ranges reports Integer.MAX_VALUE and so is never picked. With
			// an empty orb list, index stays ORB_UNDEFINE and the cut-off below keeps it that way.
			int delta = Integer.MAX_VALUE;
			for (OrbConfig oc : mOrbs) {
				int tmp;
				if (mCheckSecondaryColor == GameConfig.SECONDARY_COLOR_NONE) {
					tmp = oc.getDelta(color);
				} else {
					tmp = oc.getDelta(color, scolor);
				}

				if (report != null) {
					String s = String.format("delta with 0x%08X %d", oc.mIndex, tmp);
					Debug.d(TAG, s);
					report.append(s).append("\n");
				}

				// The comparison is strict, so on equal deltas the orb added earlier wins.
				if (tmp < delta) {
					delta = tmp;
					index = oc.mIndex;
				}
			}

			if (report != null) {
				String s = String.format("minium delta with 0x%08X %d", index, delta);
				Debug.d(TAG, s);
				report.append(s).append("\n");
			}

			// A distance above 150 counts as no orb. For example, if the best delta is 200, the
			// result is ORB_UNDEFINE.
			if (delta > 150) {
				index = OrbConfig.ORB_UNDEFINE;
			} else {
				// For example, orb 0x03 with delta 40 returns 0x10000003.
				index = index | OrbConfig.FLAG_NEAREST;
			}
		}

		return index;
	}

	/**
	 * Uses the same conflict scheme as the color version, but with no nearest fallback. Orbs that
	 * have no vector ranges never match here.
	 */
	public int getOrbIndex(HashMap<VectorConfig, Float> map, StringBuilder report) {
		int index = OrbConfig.ORB_UNDEFINE;
		boolean conflict = false;

		for (OrbConfig oc : mOrbs) {
			if (oc.isMatchVector(map)) {
				if (report != null) {
					if (index == OrbConfig.ORB_UNDEFINE) {
						index = oc.mIndex;
					} else {
						String s = String.format("conflict with 0x%08X 0x%08X", index, oc.mIndex);
						Debug.d(TAG, s);
						report.append(s).append("\n");
						conflict = true;
					}
				} else {
					index = oc.mIndex;
					break;
				}
			}
		}

		if (conflict) {
			index = OrbConfig.ORB_CONFLICT;
		}

		return index;
	}

	public void addVectorConfig(VectorConfig vc) {
		mVectorConfigs.add(vc);
	}

	/**
	 * Returns the internal list itself, so changes made by the caller alter this config.
	 */
	public Vector<VectorConfig> getVectorConfigs() {
		return mVectorConfigs;
	}

	/**
	 * Compares the full mIndex including flag bits. An orb built with FLAG_PRIORITY and index 3 is
	 * found only by 0x403, not by 3. Returns "" when nothing matches.
	 */
	public String getOrbName(int orbType) {
		String name = "";
		for (OrbConfig oc : mOrbs) {
			if (oc.mIndex == orbType) {
				name = oc.mName;
				break;
			}
		}

		return name;
	}

	public void addOrbConfig(OrbConfig oc) {
		mOrbs.add(oc);
	}

	/**
	 * Returns null when no layout has exactly this width and height, so callers must handle that
	 * case.
	 */
	public ScreenInfo getScreenInfo(int width, int height) {
		for (ScreenInfo si : mInfos) {
			if (si.isMatch(width, height)) {
				return si;
			}
		}

		return null;
	}

	public void addScreenInfo(int width, int height, int sx, int sy, int ex, int ey) {
		ScreenInfo si = new ScreenInfo(width, height, sx, sy, ex, ey);
		mInfos.add(si);

		Debug.d(TAG, "Support Screen: " + Integer.toString(width) + "x" + Integer.toString(height));
	}

	/**
	 * Returns the internal list itself rather than a copy.
	 */
	public Vector<ScreenInfo> getScreenInfos() {
		return mInfos;
	}

	public boolean isMatchPuzzleShieldColor(int color) {
		// Drops the top byte so that only the 24 RGB bits are compared against the ranges.
		color = color & 0xFFFFFF;
		for (ColorRange cr : mPuzzleShield) {
			if (cr.isColorInRange(color)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Takes the high bound and then the low bound for each of red, green and blue.
	 */
	public void addPuzzleShieldColorRange(
			int rh, int rl,
			int gh, int gl,
			int bh, int bl) {
		ColorRange cr = new ColorRange(
				rh, rl,
				gh, gl,
				bh, bl);
		mPuzzleShield.add(cr);
	}

	public boolean isMatchPuzzleShieldPointColor(int color) {
		color = color & 0xFFFFFF;
		for (ColorRange cr : mPuzzleShieldPoint) {
			if (cr.isColorInRange(color)) {
				return true;
			}
		}

		return false;
	}

	public void addPuzzleShieldPointColorRange(
			int rh, int rl,
			int gh, int gl,
			int bh, int bl) {
		ColorRange cr = new ColorRange(
				rh, rl,
				gh, gl,
				bh, bl);
		mPuzzleShieldPoint.add(cr);
	}

	/**
	 * Considers only the shield ranges; shield point ranges do not count.
	 */
	public boolean hasPuzzleShield() {
		if (mPuzzleShield.size() > 0) {
			return true;
		}

		return false;
	}

	public void setBlackWhiteColorRange(
			int rh, int rl,
			int gh, int gl,
			int bh, int bl) {
		mBlackWhite = new ColorRange(
				rh, rl,
				gh, gl,
				bh, bl);
	}

	/**
	 * Unlike the other matchers, this passes the color on without masking off the top byte.
	 */
	public boolean isMatchBlackWhiteColor(int color) {
		if (mBlackWhite != null) {
			return mBlackWhite.isColorInRange(color);
		}

		return false;
	}

	public void addBoardColorRange(
			int rh, int rl,
			int gh, int gl,
			int bh, int bl) {
		ColorRange cr = new ColorRange(
				rh, rl,
				gh, gl,
				bh, bl);
		mBoards.add(cr);
	}

	/**
	 * With no board ranges added, this is false for every color.
	 */
	public boolean isMatchBoardColor(int color) {
		color = color & 0xFFFFFF;
		for (ColorRange cr : mBoards) {
			if (cr.isColorInRange(color)) {
				return true;
			}
		}

		return false;
	}

	public void addBoardThresHold(int width, int threshold) {
		AbstractMap.SimpleEntry<Integer, Integer> e = new AbstractMap.SimpleEntry<Integer, Integer>(width, threshold);
		mThresHolds.add(e);
	}

	/**
	 * Walks the entries in insertion order and returns the first one whose width key is at most
	 * the given width. With (1080,30) added before (720,20), width 900 yields 20 and width 1440
	 * yields 30. Added in the reverse order, 1440 would yield 20. Returns 0 when nothing was added
	 * or the width is below every key.
	 */
	public int getBoardThresHold(int width) {
		for (AbstractMap.SimpleEntry<Integer, Integer> e : mThresHolds) {
			if (width >= e.getKey()) {
				return e.getValue();
			}
		}

		return 0;
	}

	/**
	 * True only when both board thresholds and board color ranges exist.
	 */
	public boolean hasAutoCorrection() {
		if (mThresHolds.size() > 0 && mBoards.size() > 0) {
			return true;
		}

		return false;
	}

	public void addOrbBackground(int orb, int res) {
		AbstractMap.SimpleEntry<Integer, Integer> e = new AbstractMap.SimpleEntry<Integer, Integer>(orb, res);
		mOrbBackgrounds.add(e);
	}

	/**
	 * Compares the orb value as given, without stripping flags. For duplicate keys the first entry
	 * added wins, and 0 is returned when no entry matches.
	 */
	public int getOrbIcon(int orb) {
		for (AbstractMap.SimpleEntry<Integer, Integer> e : mOrbBackgrounds) {
			if (orb == e.getKey()) {
				return e.getValue();
			}
		}

		return 0;
	}

	public void addOrbImage(int index, int resource) {
		mOrbImageResource.put(index, resource);
	}

	/**
	 * SparseIntArray.get returns 0 for an index with no stored image.
	 */
	public int getImage(int index) {
		return mOrbImageResource.get(index & OrbConfig.MASK_INDEX);
	}

	private static final String TAG = "GameConfig";
}
