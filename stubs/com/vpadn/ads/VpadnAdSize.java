// Stand-in for the Vpon ad SDK (not served here): banner sizes.
package com.vpadn.ads;

public class VpadnAdSize {
    public static final VpadnAdSize SMART_BANNER = new VpadnAdSize(-1, -2);

    public final int width;
    public final int height;

    public VpadnAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
