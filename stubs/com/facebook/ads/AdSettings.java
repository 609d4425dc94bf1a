/*
 * Stand-in for Facebook Audience Network (com.facebook.ads), which no registry here serves: ads
 * answer as for a registered test device, with plain test content. Only what the app calls.
 */
package com.facebook.ads;

public class AdSettings {

    /**
     * Every device is a registered test device for this stand-in, so there is nothing to keep.
     */
    public static void addTestDevice(String deviceIdHash) {
    }
}
