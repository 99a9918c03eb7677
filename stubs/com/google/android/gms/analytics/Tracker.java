// Stand-in for Google Analytics' tracker (not served here): built from a configuration resource id.
package com.google.android.gms.analytics;

public class Tracker {

    private final int mConfigResId;
    private double mSampleRate = 100d;

    Tracker(int configResId) {
        mConfigResId = configResId;
    }

    public void setSampleRate(double sampleRate) {
        mSampleRate = sampleRate;
    }
}
