package com.solmeno.kardashian.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.LruCache;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * The app's photos from its assets, decoded through Glide and kept in memory, one cache per app.
 */
public class BitmapCache {

    static BitmapCache instance;

    private final Context context;
    private final LruCache<String, BitmapDrawable> drawables;

    private BitmapCache(Context context) {
        this.context = context;
        // An eighth of the heap, counted in kilobytes.
        this.drawables = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
            @Override
            protected int sizeOf(String path, BitmapDrawable drawable) {
                return drawable.getBitmap().getByteCount() / 1024;
            }
        };
    }

    public static synchronized BitmapCache getInstance(Context context) {
        if (instance == null) {
            instance = new BitmapCache(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the photo at the asset path at once when it is in memory. Otherwise returns null,
     * decodes it on Glide's threads and hands it to the request when it arrives.
     */
    public BitmapDrawable loadDrawable(final String path, final ImageLoadRequest request) {
        BitmapDrawable drawable = drawables.get(path);
        if (drawable == null) {
            Glide.with(context).load(Uri.parse("file:///android_asset/" + path)).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                    BitmapDrawable loaded = new BitmapDrawable(context.getResources(), bitmap);
                    drawables.put(path, loaded);
                    request.onLoaded(loaded);
                }
            });
        }
        return drawable;
    }
}
