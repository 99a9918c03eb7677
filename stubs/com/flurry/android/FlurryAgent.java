// Stand-in for the Flurry analytics agent (not served here): records whether, and with which key, it was started.
package com.flurry.android;

import android.content.Context;

import java.util.HashMap;

public class FlurryAgent {

    private static boolean sLogEnabled = true;
    private static final HashMap<String, String> sOrigins = new HashMap<String, String>();
    private static String sApiKey = null;

    public static void setLogEnabled(boolean enabled) {
        sLogEnabled = enabled;
    }

    public static void addOrigin(String originName, String originVersion) {
        sOrigins.put(originName, originVersion);
    }

    public static void init(Context context, String apiKey) {
        if (context == null || apiKey == null || apiKey.isEmpty()) {
            throw new IllegalArgumentException("context and api key are required");
        }
        sApiKey = apiKey;
    }

    public static boolean isSessionActive() {
        return sApiKey != null;
    }
}
