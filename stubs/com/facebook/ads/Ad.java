// Stand-in for Facebook Audience Network's Ad (com.facebook.android:audience-network-sdk, whose
// dependencies are not served).
package com.facebook.ads;

/**
 * Empty here; the library's Ad declares destroy and getPlacementId.
 */
public interface Ad {
}
