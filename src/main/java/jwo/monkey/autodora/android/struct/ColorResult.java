/*
 * Records one sampled color pair at a grid position, with an index and a flag, and turns it into a
 * JSON object with short keys.
 */
package jwo.monkey.autodora.android.struct;

import net.minidev.json.JSONObject;

public class ColorResult {

	public int mX;
	public int mY;
	public int mIndex;
	public int mFlag;

	public int mColor;
	public int mColor2;
	
	public ColorResult(int x, int y, int index, int flag, int color, int color2){
		mX = x;
		mY = y;
		mIndex = index;
		mFlag = flag;
		mColor = color;
		mColor2 = color2;
	}
	
	/**
	 * Each call builds a new object with keys x, y, idx, flag, color and color2.
	 */
	public JSONObject getJSONObject(){
		JSONObject ret = new JSONObject();
		ret.put("x", mX);
		ret.put("y", mY);
		ret.put("idx", mIndex);
		ret.put("flag", mFlag);
		ret.put("color", mColor);
		ret.put("color2", mColor2);
		
		return ret;
	}
}
