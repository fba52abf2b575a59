// Stand-in for Facebook Audience Network (no ad network is reachable here): an ad that listeners are told about.
package com.facebook.ads;

public interface Ad {
}
