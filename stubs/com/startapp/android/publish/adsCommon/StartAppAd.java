// Stand-in for the StartApp SDK (no ad network is reachable here): no ad fills, so showAd() shows nothing.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {
    public StartAppAd(Context context) {
    }

    public static void disableSplash() {
    }

    public void showAd() {
    }
}
