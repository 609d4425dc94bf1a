/*
 * Stand-in for Facebook Audience Network (com.facebook.ads), which no registry here serves: ads
 * answer as for a registered test device, with plain test content. Only what the app calls.
 */
package com.facebook.ads;

import java.util.HashSet;
import java.util.Set;

public class AdSettings {

    private static final Set<String> sTestDevices = new HashSet<>();

    public static void addTestDevice(String deviceIdHash) {
        sTestDevices.add(deviceIdHash);
    }
}
