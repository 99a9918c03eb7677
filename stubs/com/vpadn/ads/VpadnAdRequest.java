// Stand-in for the Vpon ad SDK (not served here): options of one ad request.
package com.vpadn.ads;

import java.util.HashSet;
import java.util.Set;

public class VpadnAdRequest {

    public enum VpadnErrorCode {
        INVALID_REQUEST, NO_FILL, NETWORK_ERROR, INTERNAL_ERROR
    }

    private boolean mAutoRefresh = false;
    private Set<String> mTestDevices = new HashSet<String>();

    public void setEnableAutoRefresh(boolean enable) {
        mAutoRefresh = enable;
    }

    public void setTestDevices(Set<String> devices) {
        mTestDevices = devices;
    }
}
