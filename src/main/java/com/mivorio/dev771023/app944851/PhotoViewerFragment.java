/*
 * Builds one viewer page from its argument bundle. The photo comes from the shared BitmapCache, or
 * on a miss from an ImageLoadTask that fills the view later; the title and caption are plain text.
 * The caption's visibility is kept in the arguments, so setCaptionVisible holds it even while the
 * page has no view, and onCreateView applies it again when the view is rebuilt.
 */
package com.mivorio.dev771023.app944851;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

/** One page of the photo viewer: the asset photo, its title and its caption. */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_PATH = "path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTION_VISIBLE = "captionVisible";

    /**
     * Set by newInstance, or looked up in onCreateView for a page that was recreated.
     */
    private BitmapCache bitmapCache;
    /**
     * Null whenever the page has no view, which setCaptionVisible checks before using it.
     */
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String path, String title, String caption,
            boolean captionVisible, BitmapCache bitmapCache) {
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTION_VISIBLE, captionVisible);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        // The cache is not in the bundle, so it is lost when the page is recreated and fetched
        // again in onCreateView.
        fragment.bitmapCache = bitmapCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
        // A page restored by the pager after recreation was not made by newInstance.
        if (bitmapCache == null) {
            bitmapCache = BitmapCache.getInstance(getActivity());
        }
        String path = args.getString(ARG_PATH);
        ImageView photo = view.findViewById(R.id.photo);
        // Tagging before the load starts lets ImageLoadTask tell whether this view still wants its
        // result.
        photo.setTag(path);
        BitmapDrawable drawable = bitmapCache.getDrawable(path, new ImageLoadTask(photo, path));
        // On a hit the photo shows at once; on a miss the task is already running and the view
        // stays empty until it finishes.
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            photo.setTag(null);
        }
        // A long press on the photo opens the viewer's context menu.
        getActivity().registerForContextMenu(photo);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        captionView = view.findViewById(R.id.caption);
        captionView.setText(args.getString(ARG_CAPTION));
        // Passing false applies the stored state without a fade.
        setCaptionVisible(args.getBoolean(ARG_CAPTION_VISIBLE), false);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the reference keeps later caption toggles away from a view that is gone.
        captionView = null;
    }

    /** Shows or hides the caption, fading it where animated; the page keeps the state. */
    public void setCaptionVisible(boolean visible, boolean animate) {
        // Written before the view check, so a page without a view keeps the choice and shows it
        // when its view is made again.
        getArguments().putBoolean(ARG_CAPTION_VISIBLE, visible);
        if (captionView == null) {
            return;
        }
        if (animate) {
            captionView.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                    visible ? android.R.anim.fade_in : android.R.anim.fade_out));
        }
        captionView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
