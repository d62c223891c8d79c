package com.solmeno.kardashian.gallery;

import android.content.Context;

/**
 * The app's settings from its resources.
 */
public final class AppConfig {

    public static int getSourceId(Context context) {
        return context.getResources().getInteger(R.integer.source_id);
    }
}
