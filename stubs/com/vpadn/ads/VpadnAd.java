// Stand-in for the Vpon ad SDK (not served here): what its listeners are told about.
package com.vpadn.ads;

public interface VpadnAd {
    boolean isReady();
}
