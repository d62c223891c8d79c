package com.solmeno.kardashian.gallery;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The receiver that the app registers for playback broadcasts, with the names the code gives. */
@RunWith(RobolectricTestRunner.class)
public class AudioServiceReceiverTest {

    @Test
    public void pausedBroadcastIsCapturedOncePerArming() {
        AudioItem earlier = new AudioItem();
        InterstitialHelperBase.currentAudio = earlier;
        InterstitialHelperBase.captureAudioOnPause = true;
        // The state and the item share the extra name "", so the item read back is none.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("").putExtra("", "Paused"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(InterstitialHelperBase.currentAudio);
        assertFalse(InterstitialHelperBase.captureAudioOnPause);

        InterstitialHelperBase.currentAudio = earlier;
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("").putExtra("", "Paused"));
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(earlier, InterstitialHelperBase.currentAudio);
    }
}
