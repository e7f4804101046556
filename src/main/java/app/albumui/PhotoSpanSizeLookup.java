/*
 * Sizes each cell of the photo grid from its adapter view type, so some view types take 4 spans
 * and all others take 1.
 */
package app.albumui;

import androidx.recyclerview.widget.GridLayoutManager;

public final class PhotoSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public final PhotoGridFragment fragment;

    public PhotoSpanSizeLookup(PhotoGridFragment f) {
        this.fragment = f;
    }

    // View types 0 and 1 (modulo 5) take all four columns
    @Override
    public final int getSpanSize(int position) {
        // For example, view type 6 gives 6 % 5 = 1 and takes 4 spans, while view type 7 gives 2
        // and takes 1.
        if (this.fragment.adapter.getItemViewType(position) % 5 == 0) {
            return 4;
        }
        if (this.fragment.adapter.getItemViewType(position) % 5 == 1) {
            return 4;
        }
        return 1;
    }
}
