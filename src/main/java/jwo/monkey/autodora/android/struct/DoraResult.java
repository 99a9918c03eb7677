/*
 * Plain result holder grouping a grid, a starting position, counts, combo and direction arrays,
 * and a GameConfig. The arrays start out null.
 */
package jwo.monkey.autodora.android.struct;

public class DoraResult {
	public ColorIndex mIdx;
	public int mInitX = 0;		//OrbX
	public int mInitY = 0;
	public int mTypeCount = 0;
	public int mMaxCombo = 0;
	public Combo[] mCombos = null;
	public int[] mDirs = null;
	public int mFirstCombos = 0;
	public GameConfig mGame;
	public boolean isTOSDialog = false;
}
