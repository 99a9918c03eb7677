// Stand-in for Google Analytics' logger (not served here): holds the level it is given.
package com.google.android.gms.analytics;

public class Logger {

    private int mLogLevel;

    public void setLogLevel(int level) {
        mLogLevel = level;
    }

    public int getLogLevel() {
        return mLogLevel;
    }
}
