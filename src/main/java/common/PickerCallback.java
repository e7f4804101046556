package common;

import android.net.Uri;

import app.adapter.DiaryArticleFragment;
import app.handlers.FragmentHolder;
import app.ui.MultiTypeHolder;

/**
 * Kind 2: the photo picker's choice for a weekly diary entry, added to the entry like a gallery
 * pick (request 1) is.
 */
public final class PickerCallback implements MediaPickListener {
    public final int kind;
    public final DiaryArticleFragment fragment;

    public PickerCallback(int kind, DiaryArticleFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onMediaPicked(Uri uri) {
        if (uri != null) {
            MultiTypeHolder.loadThumbnail(fragment.getContext(), uri, fragment.imageUtils, new FragmentHolder(4, fragment));
        }
    }
}
