// Stand-in for the TWM ad SDK (not served here): one ad request and its error codes.
package com.taiwanmobile.pt.adp.view;

public class TWMAdRequest {

    public enum ErrorCode {
        INVALID_REQUEST, NO_FILL, NETWORK_ERROR, INTERNAL_ERROR
    }
}
