package gesture;

import android.graphics.Matrix;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.ralravik.eclassstudent.includes.view.TouchImageView;
import com.ralravik.eclassstudent.includes.view.TouchImageViewForGlide;

/**
 * Pinch zoom of the zoomable image views: mode 0 serves a TouchImageView, mode 1 a
 * TouchImageViewForGlide. The zoom stays between the view's minZoom and maxZoom; while the zoomed
 * image still fits the view it scales around the view's centre, otherwise around the fingers.
 */
public final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    /** The views' mode while two fingers zoom. */
    public static final int ZOOM = 2;

    public final ImageView view;
    public final int mode;

    public ScaleListener(ImageView view, int mode) {
        this.view = view;
        this.mode = mode;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        if (mode == 0) {
            ((TouchImageView) view).mode = ZOOM;
        } else {
            ((TouchImageViewForGlide) view).mode = ZOOM;
        }
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (mode == 0) {
            TouchImageView v = (TouchImageView) view;
            float factor = clampFactor(detector.getScaleFactor(), v.currentZoom, v.minZoom, v.maxZoom);
            v.currentZoom *= factor;
            scale(v.matrix, factor, detector, v.contentWidth * v.currentZoom <= v.viewWidth
                    || v.contentHeight * v.currentZoom <= v.viewHeight, v.viewWidth, v.viewHeight);
            v.fixTrans();
        } else {
            TouchImageViewForGlide v = (TouchImageViewForGlide) view;
            float factor = clampFactor(detector.getScaleFactor(), v.currentZoom, v.minZoom, v.maxZoom);
            v.currentZoom *= factor;
            scale(v.matrix, factor, detector, v.contentWidth * v.currentZoom <= v.viewWidth
                    || v.contentHeight * v.currentZoom <= v.viewHeight, v.viewWidth, v.viewHeight);
            v.fixTrans();
        }
        return true;
    }

    /**
     * The factor that keeps zoom * factor within min..max: at zoom 2.5 with max 3, a factor of 2
     * becomes 1.2.
     */
    public static float clampFactor(float factor, float zoom, float minZoom, float maxZoom) {
        if (zoom * factor > maxZoom) {
            return maxZoom / zoom;
        }
        if (zoom * factor < minZoom) {
            return minZoom / zoom;
        }
        return factor;
    }

    private static void scale(Matrix matrix, float factor, ScaleGestureDetector detector, boolean fits,
                              int viewWidth, int viewHeight) {
        if (fits) {
            matrix.postScale(factor, factor, viewWidth / 2f, viewHeight / 2f);
        } else {
            matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
        }
    }
}
