package com.bumptech.glide;

/** Test helper: Glide is a singleton that outlives a test's application. */
public final class GlideReset {
    public static void tearDown() {
        Glide.tearDown();
    }
}
