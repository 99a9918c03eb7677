/*
 * Names a vector sampling type along with its mSY and mEY values, which default to 0.0 and 1.0.
 * Instances serve as identity-based map keys in OrbConfig.isMatchVector.
 */
package jwo.monkey.autodora.android.struct;

public class VectorConfig {
    public static final int TYPE_LEFT_TO_RIGHT = 0;
    public static final int TYPE_RIGHT_TO_LEFT = 1;

    public int mType = TYPE_LEFT_TO_RIGHT;
    public float mSY = 0.0f;
    public float mEY = 1.0f;
    public String mName = "";

    public VectorConfig(String name, int type, float sy, float ey) {
        mName = name;
        mType = type;
        mSY = sy;
        mEY = ey;
    }
}
