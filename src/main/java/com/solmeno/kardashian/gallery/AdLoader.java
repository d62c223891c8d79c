package com.solmeno.kardashian.gallery;

import android.app.Activity;
import android.widget.LinearLayout;

import com.solmeno.kardashian.gallery.ads.BannerAdUnit;

import adservice.BannerView;

/**
 * Puts banners into the screens' ad layouts and keeps the app's interstitial loading.
 */
public final class AdLoader {

    static InterstitialHelperBase interstitialHelper;

    public static void loadBanner(Activity activity, LinearLayout adLayout, BannerAdUnit adUnit) {
        adLayout.addView(new BannerView(activity, adUnit.name()));
    }

    public static void loadNext() {
        interstitialHelper.load();
    }
}
