package com.solmeno.kardashian.gallery;

import android.app.Application;

/**
 * The app object. It keeps itself for the code that has no context of its own, and creates the
 * interstitial helper that ActivityLauncher shows ads through.
 */
public class AndromoApplication extends Application {

    private static AndromoApplication instance;

    public static AndromoApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AdLoader.interstitialHelper = new InterstitialHelper(this);
    }
}
