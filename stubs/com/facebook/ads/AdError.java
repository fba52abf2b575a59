// Stand-in for Facebook Audience Network (no ad network is reachable here): the error a failed load reports.
package com.facebook.ads;

public class AdError {
}
