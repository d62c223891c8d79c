package com.solmeno.kardashian.gallery;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The photo screens' pager.
 */
public class PhotoViewPager extends ViewPager {

    /**
     * The page the pager holds on to; the screens drop it when another page is selected.
     */
    Object cachedPage;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
