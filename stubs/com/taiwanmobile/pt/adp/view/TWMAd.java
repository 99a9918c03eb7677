// Stand-in for the TWM ad SDK (not served here): what its listeners are told about.
package com.taiwanmobile.pt.adp.view;

public interface TWMAd {
    boolean isReady();
}
