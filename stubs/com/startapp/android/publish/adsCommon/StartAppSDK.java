// Stand-in for the StartApp SDK (no ad network is reachable here): initialisation has nothing to reach.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {
    public static void init(Context context, String accountId, String appId, boolean returnAds) {
    }
}
