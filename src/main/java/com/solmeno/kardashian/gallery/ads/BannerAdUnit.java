package com.solmeno.kardashian.gallery.ads;

/**
 * The banner ad units the screens show.
 */
public enum BannerAdUnit {
    CONTENT
}
