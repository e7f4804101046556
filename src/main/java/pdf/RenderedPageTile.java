package pdf;

import android.graphics.Bitmap;
import android.graphics.RectF;

/**
 * Holds a rendered Bitmap together with the page index and bounds it belongs to.
 */

public final class RenderedPageTile {

    /**
     * The Bitmap of the tile
     */
    public final Bitmap bitmap;

    /**
     * The bounds of the tile on a page
     */
    public final RectF bounds;

    /**
     * The index of the page
     */
    public final int index;

    /**
     * isReady and rotation take no part in equals, so tiles that differ only in these compare
     * equal.
     */
    public final boolean isReady;

    public int rotation;

    public RenderedPageTile(int index, Bitmap bitmap, RectF bounds, boolean isReady, int rotation) {
        this.index = index;
        this.bitmap = bitmap;
        this.bounds = bounds;
        this.isReady = isReady;
        this.rotation = rotation;
    }

    /**
     * Two tiles are equal if they have the same page index and the same bounds
     */
    @Override
    public final boolean equals(Object obj) {
        // A null argument fails instanceof and returns false.
        if (!(obj instanceof RenderedPageTile)) return false;

        RenderedPageTile other = (RenderedPageTile)obj;

        // The four bounds edges are compared with float ==. The bitmap, isReady and rotation are
        // ignored.
        return index == other.index
            && bounds.left == other.bounds.left
            && bounds.right == other.bounds.right
            && bounds.top == other.bounds.top
            && bounds.bottom == other.bounds.bottom;
    }
}
