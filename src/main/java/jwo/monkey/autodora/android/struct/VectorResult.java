/*
 * Records up to ten float values for a cell at x,y together with an index, and turns them into a
 * JSON object. addVector ignores values past the tenth. getJSONObject always writes all ten keys,
 * v0 through v9, with unset slots as 0.0.
 */
package jwo.monkey.autodora.android.struct;

import net.minidev.json.JSONObject;

public class VectorResult {
    public int mIndex, mX, mY;
    public float[] mV = new float[10];

    private int mVIdx = 0;

    public VectorResult(int x, int y, int index) {
        mX = x;
        mY = y;
        mIndex = index;
    }

    public void addVector(float v) {
        if (mVIdx < mV.length) {
            mV[mVIdx++] = v;
        }
    }

    public JSONObject getJSONObject() {
        JSONObject json = new JSONObject();

        json.put("x", mX);
        json.put("y", mY);
        json.put("idx", mIndex);

        for (int i = 0; i < mV.length; i++) {
            json.put("v" + i, mV[i]);
        }

        return json;
    }

}
