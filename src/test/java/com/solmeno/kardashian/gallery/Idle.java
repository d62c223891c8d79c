package com.solmeno.kardashian.gallery;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bumptech.glide.GlideReset;

import java.util.concurrent.Callable;

/** Test helper: runs the main looper while Glide decodes on its own threads. */
final class Idle {

    static void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drops the singletons that would carry one test's application into the next. */
    static void reset() {
        GlideReset.tearDown();
        BitmapCache.instance = null;
    }
}
