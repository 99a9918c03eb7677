/*
 * Ties one exact screen resolution to a board rectangle given by start and end corners.
 * GameConfig.getScreenInfo picks the first entry whose isMatch accepts the size.
 */
package jwo.monkey.autodora.android.struct;

public class ScreenInfo {

    public int mWidth;
    public int mHeight;
    public int mStartX;
    public int mStartY;
    public int mEndX;
    public int mEndY;

    public ScreenInfo(int width, int height, int sx, int sy, int ex, int ey) {
        mWidth = width;
        mHeight = height;
        mStartX = sx;
        mStartY = sy;
        mEndX = ex;
        mEndY = ey;
    }

    public boolean isMatch(int width, int height) {
        return mWidth == width && mHeight == height;
    }

}
