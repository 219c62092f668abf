// Stand-in for the ad SDK: keeps what init is given and reaches no ad network.
package com.anythink.core.api;

import android.content.Context;

public class ATSDK {
    static String appId, appKey;
    static boolean networkLogDebug;

    public static void init(Context context, String appId, String appKey) {
        ATSDK.appId = appId;
        ATSDK.appKey = appKey;
    }

    public static void setNetworkLogDebug(boolean debug) {
        networkLogDebug = debug;
    }
}
