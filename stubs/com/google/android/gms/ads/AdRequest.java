// Stand-in for Google Mobile Ads (no ad network is reachable here): an ad request.
package com.google.android.gms.ads;

public class AdRequest {
    /** The code a load reports when no ad fills it. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
