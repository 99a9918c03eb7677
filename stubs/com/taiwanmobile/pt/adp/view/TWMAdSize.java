// Stand-in for the TWM ad SDK (not served here): banner sizes in dp.
package com.taiwanmobile.pt.adp.view;

public class TWMAdSize {
    public static final TWMAdSize BANNER = new TWMAdSize(320, 50);

    public final int width;
    public final int height;

    public TWMAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
