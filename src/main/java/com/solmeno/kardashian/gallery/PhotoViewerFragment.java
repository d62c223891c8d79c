package com.solmeno.kardashian.gallery;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of a photo screen: the photo with its title and caption. A long press on the photo
 * opens the screen's context menu.
 */
public class PhotoViewerFragment extends Fragment {

    private static final String ARG_PATH = "path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_VISIBLE = "captionsVisible";

    private BitmapCache bitmapCache;

    public static PhotoViewerFragment newInstance(String path, String title, String caption, boolean captionsVisible, BitmapCache bitmapCache) {
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);

        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        fragment.bitmapCache = bitmapCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_viewer, container, false);
        Bundle args = getArguments();

        // A page restored by the pager after recreation comes back without its cache.
        if (bitmapCache == null) {
            bitmapCache = BitmapCache.getInstance(getActivity());
        }
        String path = args.getString(ARG_PATH);
        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        ImageLoadRequest request = new ImageLoadRequest(photo, path);
        photo.setTag(path);
        BitmapDrawable drawable = bitmapCache.loadDrawable(path, request);
        if (drawable != null) {
            request.onLoaded(drawable);
        }
        getActivity().registerForContextMenu(photo);

        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.caption)).setText(args.getString(ARG_CAPTION));
        showCaptions(view, args.getBoolean(ARG_CAPTIONS_VISIBLE), false);
        return view;
    }

    /**
     * Shows or hides the title and caption, fading them when animate is set. The state is kept in
     * the arguments, so a page whose view is not made yet, or is made again, follows it.
     */
    public void setCaptionsVisible(boolean visible, boolean animate) {
        getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
        if (getView() != null) {
            showCaptions(getView(), visible, animate);
        }
    }

    private static void showCaptions(View view, boolean visible, boolean animate) {
        for (View caption : new View[]{view.findViewById(R.id.title), view.findViewById(R.id.caption)}) {
            if (animate) {
                AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
                fade.setDuration(300);
                caption.startAnimation(fade);
            }
            caption.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
