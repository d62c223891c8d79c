/*
 * Int codes for the interstitial's lifecycle: idle, loading, loaded and showing.
 */
package com.solmeno.kardashian.gallery;

public final class InterstitialState {
    public static final int IDLE = 0;
    public static final int LOADING = 1;
    public static final int LOADED = 2;
    public static final int SHOWING = 3;
}
