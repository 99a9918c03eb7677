/*
 * Gathers app, device, screen, grid and sample data for one run and writes them as a single JSON
 * string with short keys. The constructor creates the empty color and vector lists that serialize
 * walks.
 */
package jwo.monkey.autodora.android.struct;

import java.io.File;
import java.util.Vector;

import jwo.monkey.autodora.common.Debug;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class Correction { 

	private static final String TAG = "Correction";
	
	//JSONObject//
	public String mAppVersion = "";
	public int mAppCode = 0;
	
	public String mManufacturer = "";
	public String mModel = "";
	public String mOsVersion = "";
	public int mSDK = 0;

	public String mGame = "";
	public String mGamePkg = "";
	public int mScreenWidth = 0;
	public int mScreenHeight = 0;
	public int mScreenRealWidth = 0;
	public int mScreenRealHeight = 0;
	public int mStartX = 0;		//Start Position
	public int mStartY = 0;
	public int mEndX = 0;		//End Position
	public int mEndY = 0;
	
	public int mCols = 0;
	public int mRows = 0;
	
	public int mScreenDirection = 0;
	public String mFullText = ""; 
	public String mMessage = "";

	/**
	 * Each entry is written through its getJSONObject into the orbcolor array.
	 */
	public Vector<ColorResult> mColors;
	public Vector<VectorResult> mVectors;

	
	/**
	 * Not written by serialize, just as mFullText and mMessage are not.
	 */
	public File mImage;
	
	//Output//
	public String serialize(){
		// Any exception during the build, including a NullPointerException if a caller sets
		// mColors or mVectors to null, is logged and leaves this empty result.
		String ret = "";
		
		JSONObject body = new JSONObject();
		try {
			body.put("appver", mAppVersion);
			body.put("appcode", mAppCode);
			
			body.put("manufacturer", mManufacturer);
			body.put("model", mModel);
			body.put("osver", mOsVersion);
			body.put("sdk", mSDK);
			
			body.put("game", mGame);
			body.put("pkg", mGamePkg);
			body.put("sw", mScreenWidth);
			body.put("sh", mScreenHeight);
			body.put("srw", mScreenRealWidth);
			body.put("srh", mScreenRealHeight);
			body.put("sx", mStartX);
			body.put("sy", mStartY);
			body.put("ex", mEndX);
			body.put("ey", mEndY);
			
			body.put("col", mCols);
			body.put("row", mRows);
			
			body.put("direction", mScreenDirection);

			JSONArray colorarray = new JSONArray();
			for(ColorResult i : mColors){
				JSONObject one = i.getJSONObject();
				colorarray.add(one);
			}
			body.put("orbcolor", colorarray);
			
			JSONArray vectorarray = new JSONArray();
			for(VectorResult i : mVectors){
				JSONObject one = i.getJSONObject();
				vectorarray.add(one);
			}
			body.put("orbvector", vectorarray);
			
			ret = JSONValue.toJSONString(body);
			
		} catch (Exception e) {
			Debug.e(TAG, "serialize ", e);
		}
		return ret;
	}
	
	/**
	 * Creating both lists here lets serialize iterate them even when no samples were added, giving
	 * empty JSON arrays.
	 */
	public Correction(){
		mColors = new Vector<ColorResult>();
		mVectors = new Vector<VectorResult>();
	}
}
