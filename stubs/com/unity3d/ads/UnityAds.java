// Stand-in for Unity Ads (no ad network is reachable here): no placement is ever ready, and show() shows nothing.
package com.unity3d.ads;

import android.app.Activity;

public class UnityAds {
    public enum FinishState {
        SKIPPED
    }

    public enum UnityAdsError {
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener) {
    }

    public static boolean isReady() {
        return false;
    }

    public static void show(Activity activity, String placementId) {
    }
}
