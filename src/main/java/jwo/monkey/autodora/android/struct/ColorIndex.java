/*
 * Holds one grid of cell values in a flat array of mCols times mRows entries, along with counters,
 * a readiness flag and start and end coordinates. The constructor sizes and fills the array,
 * equals compares only the cells, and clone builds an independent copy of every field.
 */
package jwo.monkey.autodora.android.struct;

import java.security.InvalidParameterException;

public class ColorIndex {

	public int mCols = 6;
	public int mRows = 5;
	public int[] mIdx;
	public int mWidth = 0;
	public int mHeight = 0;				//Puzzle Size
	
	public int mCorrectCount = 0;
	public int mPuzzleShieldSize = 0;
	public int mPrioritySize = 0;
	public int mReserveSize = 0;
	public int mFuzzyCount = 0;
	public boolean mIsReady = false;
	
	public int mStartX;
	public int mStartY;
	public int mEndX;
	public int mEndY;

	
	/**
	 * Non-positive sizes are rejected before the array is allocated, so mIdx always has at least
	 * one cell.
	 */
	public ColorIndex(int col, int row){
		if(col <= 0){
			throw new InvalidParameterException("Col must greater than 0");
		}else if(row <= 0){
			throw new InvalidParameterException("Row must greater than 0");
		}
		mCols = col;
		mRows = row;
		
		// Every cell starts undefined until it is filled in.
		mIdx = new int[mCols * mRows];
		for(int i = 0; i < mIdx.length; i++){
			mIdx[i] = OrbConfig.ORB_UNDEFINE;
		}
	}
	
	/**
	 * Only the cell arrays are compared and sizes and counters are ignored, so a 6 by 5 grid and a
	 * 5 by 6 grid with the same 30 values compare equal; arrays of different lengths give false at
	 * once.
	 */
	public boolean equals(ColorIndex base){
		boolean ret = false;
		
		if(base.mIdx.length == mIdx.length){
			ret = true;
			
			for(int i = 0; i < mIdx.length; i++){
				if(base.mIdx[i] == mIdx[i]){
					ret = true;
				}else{
					ret = false;
					break;
				}
			}
		}
		
		return ret;
	}
	
	@Override
	public ColorIndex clone(){
		// Going through the constructor gives the copy its own array, and the arraycopy then
		// overwrites the undefined fill, so later changes to either object never reach the other.
		ColorIndex base = new ColorIndex(mCols, mRows);
		
		base.mWidth = mWidth;
		base.mHeight = mHeight;
		base.mCorrectCount = mCorrectCount;
		base.mPuzzleShieldSize = mPuzzleShieldSize;
		base.mPrioritySize = mPrioritySize;
		base.mReserveSize = mReserveSize;
		base.mFuzzyCount = mFuzzyCount;
		base.mIsReady = mIsReady;
		base.mStartX = mStartX;
		base.mStartY = mStartY;
		base.mEndX = mEndX;
		base.mEndY = mEndY;
		
		System.arraycopy(mIdx, 0, base.mIdx, 0, mIdx.length);
		
		return base;
	}
}
