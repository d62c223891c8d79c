/*
 * Loads and shows the app's single interstitial ad and tracks where it is in state, using the
 * InterstitialState codes. canShow records the activity that isAvailable later shows the ad over,
 * so the two must be called in that order. The ad's callbacks move state to LOADED and pass shown
 * and dismissed on to the base class.
 */
package com.solmeno.kardashian.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;

import adservice.InterstitialAd;

/**
 * The app's interstitial: loads one ad at a time and shows it over the activity that launches the
 * next screen.
 */
final class InterstitialHelper extends InterstitialHelperBase implements InterstitialAd.Listener {

    private final InterstitialAd interstitialAd;
    private int state = InterstitialState.IDLE;
    private Activity activity;

    /**
     * The receiver is registered on the application context, so it lasts as long as the app rather
     * than one activity.
     */
    InterstitialHelper(Context context) {
        appContext = context.getApplicationContext();
        audioReceiver = new AudioServiceReceiver();
        appContext.registerReceiver(audioReceiver, new IntentFilter(""));
        interstitialAd = new InterstitialAd("interstitial", this);
    }

    @Override
    protected int getState() {
        return state;
    }

    @Override
    protected boolean canShow(Activity activity) {
        this.activity = activity;
        return isEnabled && !activity.isFinishing();
    }

    @Override
    protected boolean isLoaded() {
        return interstitialAd.isLoaded();
    }

    /**
     * Shows the loaded ad, if any, over the activity passed to canShow.
     */
    @Override
    protected boolean isAvailable() {
        // Taking and clearing the activity first means each canShow allows at most one show. A
        // second call returns false until canShow runs again.
        Activity target = activity;
        activity = null;
        if (!isLoaded() || target == null) {
            return false;
        }
        state = InterstitialState.SHOWING;
        interstitialAd.show(target);
        return true;
    }

    @Override
    protected void load() {
        // The guard keeps repeated taps from starting a second request while one is pending or
        // ready. From IDLE or SHOWING a new load starts.
        if (state != InterstitialState.LOADING && state != InterstitialState.LOADED) {
            state = InterstitialState.LOADING;
            interstitialAd.load();
        }
    }

    @Override
    public void onLoaded() {
        state = InterstitialState.LOADED;
    }

    @Override
    public void onShown() {
        onAdShown();
    }

    @Override
    public void onDismissed() {
        onAdDismissed();
    }
}
