/*
 * Persists touch parameters in SharedPreferences under keys defined in DefaultConfig. load reads
 * every field, using -1 for any key that is absent. save writes a field back only when it passes
 * its check: mForceMTSync when it is 0 or more, every other field only when it is above 0. As a
 * result, -1 is never stored, and a stored value cannot be reset to 0 through save, so load keeps
 * returning the old value.
 */
package jwo.monkey.autodora.android.struct;

import android.content.SharedPreferences;

import jwo.monkey.autodora.android.DefaultConfig;

public class TouchInfo {
    public int mToolType, mToolX, mToolY;
    public int mForceMTSync;
    public int mAbsPressure, mPressure;
    public int mTouchMajor, mWidthMajor, mTouchMinor, mWidthMinor;
    public int m3F, m3E;
    public int mUseBtn145;

    public void load(SharedPreferences pref) {
        mAbsPressure = pref.getInt(DefaultConfig.KEY_touch_mAbsPressure, -1);
        mForceMTSync = pref.getInt(DefaultConfig.KEY_touch_mForceMTSync, -1);
        mPressure = pref.getInt(DefaultConfig.KEY_touch_mPressure, -1);
        mTouchMajor = pref.getInt(DefaultConfig.KEY_touch_mTouchMajor, -1);
        mWidthMajor = pref.getInt(DefaultConfig.KEY_touch_mWidthMajor, -1);
        mTouchMinor = pref.getInt(DefaultConfig.KEY_touch_mTouchMinor, -1);
        mWidthMinor = pref.getInt(DefaultConfig.KEY_touch_mWidthMinor, -1);

        m3E = pref.getInt(DefaultConfig.KEY_touch_m3E, -1);
        m3F = pref.getInt(DefaultConfig.KEY_touch_m3F, -1);
        mUseBtn145 = pref.getInt(DefaultConfig.KEY_touch_btn_145, -1);

        mToolType = pref.getInt(DefaultConfig.KEY_touch_tool_type, -1);
        mToolX = pref.getInt(DefaultConfig.KEY_touch_tool_x, -1);
        mToolY = pref.getInt(DefaultConfig.KEY_touch_tool_y, -1);
    }

    /**
     * Each value gets its own editor and synchronous commit, and the boolean result is not
     * checked. Writes therefore land one at a time, and a failed commit leaves the earlier ones in
     * place.
     */
    public void save(SharedPreferences pref) {
        // Zero is a storable value here only; for example, 0 is saved while -1 is skipped.
        if (mForceMTSync >= 0) {
            pref.edit().putInt(DefaultConfig.KEY_touch_mForceMTSync, mForceMTSync).commit();
        }

        // From here on, 0 is skipped as well; for example, an mAbsPressure of 0 leaves the stored
        // key untouched.
        if (mAbsPressure > 0) {
            pref.edit().putInt(DefaultConfig.KEY_touch_mAbsPressure, mAbsPressure).commit();
        }

        if (mPressure > 0) {
            pref.edit().putInt(DefaultConfig.KEY_touch_mPressure, mPressure).commit();
        }

        if (mTouchMajor > 0) {
            pref.edit().putInt(DefaultConfig.KEY_touch_mTouchMajor, mTouchMajor).commit();
        }

        if (mWidthMajor > 0) {
            pref.edit().putInt(DefaultConfig.KEY_touch_mWidthMajor, mWidthMajor).commit();
        }

        if (mTouchMinor > 0) {
            pref.edit().putInt(DefaultConfig.KEY_touch_mTouchMinor, mTouchMinor).commit();
        }

        if (mWidthMinor > 0) {
            pref.edit().putInt(DefaultConfig.KEY_touch_mWidthMinor, mWidthMinor).commit();
        }

        if (m3E > 0) {
            pref.edit().putInt(DefaultConfig.KEY_touch_m3E, m3E).commit();
        }

        if (m3F > 0) {
            pref.edit().putInt(DefaultConfig.KEY_touch_m3F, m3F).commit();
        }

        if (mUseBtn145 > 0) {
            pref.edit().putInt(DefaultConfig.KEY_touch_btn_145, mUseBtn145).commit();
        }

        if (mToolType > 0) {
            pref.edit().putInt(DefaultConfig.KEY_touch_tool_type, mToolType).commit();
        }

        if (mToolX > 0) {
            pref.edit().putInt(DefaultConfig.KEY_touch_tool_x, mToolX).commit();
        }

        if (mToolY > 0) {
            pref.edit().putInt(DefaultConfig.KEY_touch_tool_y, mToolY).commit();
        }
    }
}
