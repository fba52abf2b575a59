// Stand-in for Google Mobile Ads (no ad network is reachable here): initialisation has nothing to reach.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
