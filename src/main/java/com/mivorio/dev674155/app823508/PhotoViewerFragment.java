/*
 * Builds one detail page from its arguments Bundle: it inflates the layout, fills in the title and
 * caption, and starts the photo through BitmapCache. Caption visibility is stored in the arguments
 * as well as applied to the view. When the framework recreates the fragment, a new view therefore
 * shows the latest choice. The BitmapCache reference is passed directly rather than in the
 * arguments, so a recreated fragment fetches the shared one itself.
 */
package com.mivorio.dev674155.app823508;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the detail pager: the full photo with its title and caption. Everything it needs
 * is in its arguments, so the pager can rebuild it after it is destroyed.
 */
public class PhotoViewerFragment extends Fragment {
    /**
     * Argument keys. Each is written by newInstance and read back in onCreateView.
     */
    private static final String ASSET_PATH = "assetPath";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTIONS_VISIBLE = "captionsVisible";

    /**
     * Set only by newInstance and not restored with the arguments, so it is null in a fragment the
     * framework rebuilt.
     */
    private BitmapCache bitmapCache;
    /**
     * Null until onCreateView runs, which is why setCaptionsVisible checks it before touching the
     * view.
     */
    private TextView captionView;

    /**
     * Puts every value the page shows into the arguments so it survives recreation. Only the cache
     * reference is kept in a field.
     */
    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean captionsVisible, BitmapCache bitmapCache) {
        Bundle arguments = new Bundle();
        arguments.putString(ASSET_PATH, assetPath);
        arguments.putString(TITLE, title);
        arguments.putString(CAPTION, caption);
        arguments.putBoolean(CAPTIONS_VISIBLE, captionsVisible);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(arguments);
        fragment.bitmapCache = bitmapCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(arguments.getString(TITLE));
        captionView = view.findViewById(R.id.caption);
        captionView.setText(arguments.getString(CAPTION));
        // The visibility comes from the arguments, so it reflects the latest setCaptionsVisible
        // call even for a page built afterwards.
        captionView.setVisibility(arguments.getBoolean(CAPTIONS_VISIBLE) ? View.VISIBLE : View.GONE);

        // A long press on the photo opens the screen's context menu.
        ImageView photo = view.findViewById(R.id.photo);
        // The long press is routed to the hosting activity's context menu for this image view.
        registerForContextMenu(photo);
        // Falls back to the singleton when the fragment was rebuilt without newInstance's field.
        if (bitmapCache == null) {
            bitmapCache = BitmapCache.get(getActivity());
        }
        String assetPath = arguments.getString(ASSET_PATH);
        // The tag must be set before the load starts, because ImageLoadTask shows the photo only
        // while the tag matches its path.
        photo.setTag(assetPath);
        // A cache hit shows the photo at once. A miss sets null now, and the started task fills
        // the view later.
        photo.setImageDrawable(bitmapCache.get(assetPath, new ImageLoadTask(photo, assetPath)));
        return view;
    }

    /**
     * Shows or hides the caption, fading it when animate is true.
     */
    public void setCaptionsVisible(boolean show, boolean animate) {
        // Storing the choice first means a page whose view is not built yet, or is built again
        // later, still picks it up.
        getArguments().putBoolean(CAPTIONS_VISIBLE, show);
        if (captionView == null) {
            return;
        }
        captionView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (animate) {
            // A view with a running animation is drawn even when gone, so it fades out too.
            AlphaAnimation fade = show ? new AlphaAnimation(0F, 1F) : new AlphaAnimation(1F, 0F);
            // Uses the platform's short animation duration.
            fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
            captionView.startAnimation(fade);
        }
    }
}
