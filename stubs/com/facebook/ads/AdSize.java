// Stand-in for Facebook Audience Network's AdSize (com.facebook.android:audience-network-sdk,
// whose dependencies are not served).
package com.facebook.ads;

/**
 * One size only; the library also has taller banner and rectangle sizes.
 */
public enum AdSize {
    BANNER_HEIGHT_50
}
