package com.solmeno.kardashian.gallery;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * A view waiting for the photo at a path. The view's tag names the path it waits for, so a view
 * that was reused for another photo meanwhile is left alone.
 */
public class ImageLoadRequest {

    private final ImageView imageView;
    private final String path;

    public ImageLoadRequest(ImageView imageView, String path) {
        this.imageView = imageView;
        this.path = path;
    }

    void onLoaded(BitmapDrawable drawable) {
        if (path.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            imageView.setTag(null);
        }
    }
}
