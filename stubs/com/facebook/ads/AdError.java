// Stand-in for Facebook Audience Network's AdError (com.facebook.android:audience-network-sdk,
// whose dependencies are not served).
package com.facebook.ads;

/**
 * Carries nothing here; the library's AdError gives an error code and message.
 */
public class AdError {
}
