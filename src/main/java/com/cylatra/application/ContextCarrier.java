package com.cylatra.application;

import android.content.Context;

/**
 * Holds the application context for the static helpers; set once in the application's onCreate.
 */
public class ContextCarrier {

    private static Context sContext;

    public static Context get() {
        return sContext;
    }

    public static void set(Context context) {
        sContext = context.getApplicationContext();
    }
}
