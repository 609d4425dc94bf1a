/*
 * Each ad slot with the placement id string its ad object is created with.
 */
package com.cylatra.application.ads;

public enum AdTypes {
    INTERSTITIAL_OPEN("YOUR_PLACEMENT_ID_INTERSTITIAL_OPEN"),
    INTERSTITIAL_FEATURED("YOUR_PLACEMENT_ID_INTERSTITIAL_FEATURED"),
    NATIVE_MAIN("YOUR_PLACEMENT_ID_NATIVE_MAIN"),
    NATIVE_PAGER("YOUR_PLACEMENT_ID_NATIVE_PAGER"),
    NATIVE_FEATURED("YOUR_PLACEMENT_ID_NATIVE_FEATURED");

    private String mId;

    AdTypes(String id) {
        this.mId = id;
    }

    public String getId() {
        return mId;
    }
}
