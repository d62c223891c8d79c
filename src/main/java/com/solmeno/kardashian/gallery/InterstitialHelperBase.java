/*
 * Base for interstitial ad helpers. Subclasses report the ad state and availability, and showAd
 * stores an action to run once the ad is over. runPendingAction nulls the action after running it,
 * so it runs at most once. It runs from showAd when the state is IDLE, when no ad is available or
 * when the state is LOADED, or else later from onAdDismissed or onAdFailed. Each of these paths
 * also calls AdLoader.loadNext. The static fields hold audio captured by the nested receiver.
 */
package com.solmeno.kardashian.gallery;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {
    static boolean captureAudioOnPause;
    static Context appContext;
    static AudioItem currentAudio;
    static AudioServiceReceiver audioReceiver;
    private Runnable pendingAction;
    boolean isEnabled = true;

    private void runPendingAction() {
        if (this.pendingAction != null) {
            this.pendingAction.run();
            this.pendingAction = null;
        }
    }

    protected void onAdShown() {
    }

    protected final void onAdDismissed() {
        if (this.getState() == InterstitialState.SHOWING || this.getState() == InterstitialState.LOADING) {
            this.runPendingAction();
        }

        AdLoader.loadNext();
    }

    /**
     * Runs the action only if the failure arrives while the state is still LOADING.
     */
    protected final void onAdFailed() {
        if (this.getState() == InterstitialState.LOADING) {
            this.runPendingAction();
        }

        AdLoader.loadNext();
    }

    protected abstract int getState();

    protected abstract boolean canShow(Activity activity);

    /**
     * Returns whether an ad was available. When the first check already ran the action, the second
     * runPendingAction finds it null and does nothing.
     */
    public final boolean showAd(Runnable whenDismissed) {
        this.pendingAction = whenDismissed;
        if (this.getState() == InterstitialState.IDLE) {
            this.runPendingAction();
            AdLoader.loadNext();
        }

        boolean shown = this.isAvailable();
        if (!shown || this.getState() == InterstitialState.LOADED) {
            this.runPendingAction();
            AdLoader.loadNext();
        }

        return shown;
    }

    protected abstract boolean isLoaded();

    protected abstract boolean isAvailable();

    protected abstract void load();

    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "".equals(intent.getAction())) {
                String playbackState = intent.getStringExtra("");
                switch(AudioPlayer.PlaybackState.valueOf(playbackState)) {
                    case Paused:
                        if (InterstitialHelperBase.captureAudioOnPause) {
                            InterstitialHelperBase.currentAudio = intent.getParcelableExtra("");
                            InterstitialHelperBase.captureAudioOnPause = false;
                        }
                        break;
                    default:
                        break;
                }
            }

        }
    }
}
