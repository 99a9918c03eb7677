// Stand-in for the Flurry ad SDK (not served here): the stage at which an ad failed.
package com.flurry.android.ads;

public enum FlurryAdErrorType {
    FETCH, RENDER, CLICK
}
