package com.solmeno.kardashian.gallery;

import android.util.Log;

/**
 * Stand-in for the analytics service, which is out of reach here: every event goes to the Android
 * log under the tag "Analytics".
 */
public final class Analytics {

    public static void trackEvent(String category, String action) {
        trackEvent(category, action, null);
    }

    public static void trackEvent(String category, String action, String label) {
        Log.i("Analytics", category + " / " + action + (label != null ? " / " + label : ""));
    }
}
