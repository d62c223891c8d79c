package com.solmeno.kardashian.gallery;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts a screen through the interstitial: at once, or when the ad that is shown closes.
 */
public final class ActivityLauncher {

    public static void launch(final Activity activity, final Intent intent) {
        Runnable startActivity = new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        };

        if (AdLoader.interstitialHelper.canShow(activity)) {
            AdLoader.interstitialHelper.showAd(startActivity);
        } else {
            startActivity.run();
        }
    }
}
