/*
 * Pairs a VectorConfig with an open interval. isVectorInRange is true only strictly between mS and
 * mE, so 0.5 fails against bounds of 0.5 and 0.9.
 */
package jwo.monkey.autodora.android.struct;

public class VectorRange {
    private VectorConfig mVC = null;
    private float mS = 0.0f;
    private float mE = 0.0f;

    public VectorRange(VectorConfig vc, float s, float e) {
        mVC = vc;
        mS = s;
        mE = e;
    }

    public VectorConfig getVectorConfig() {
        return mVC;
    }

    public boolean isVectorInRange(float v) {
        if (v > mS && v < mE) {
            return true;
        }

        return false;
    }
}
