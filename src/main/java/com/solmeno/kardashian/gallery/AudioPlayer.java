/*
 * Holds the playback state enum, whose only constant is Paused.
 */
package com.solmeno.kardashian.gallery;

public final class AudioPlayer {

    public enum PlaybackState {
        Paused
    }
}
