package gesture;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.ralravik.eclassstudent.includes.view.TouchImageView;
import com.ralravik.eclassstudent.includes.view.TouchImageViewForGlide;

/**
 * Dragging of the zoomable image views (mode 0: TouchImageView, mode 1: TouchImageViewForGlide).
 * Every event also goes to the view's scale detector. One finger moves the image, kept inside the
 * view by fixTrans; a touch that ends within a few pixels of where it began counts as a click.
 */
public final class TouchListener implements View.OnTouchListener {

    public static final int NONE = 0;
    public static final int DRAG = 1;
    /** Largest movement, in pixels, that still counts as a click. */
    public static final int CLICK = 3;

    public final int mode;
    public final View view;

    public TouchListener(int mode, View view) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        PointF current = new PointF(event.getX(), event.getY());
        if (mode == 0) {
            TouchImageView image = (TouchImageView) view;
            image.scaleDetector.onTouchEvent(event);
            image.mode = track(event, current, image.mode, image.lastTouch, image.startTouch, image.viewWidth,
                    image.viewHeight, image.contentWidth * image.currentZoom, image.contentHeight * image.currentZoom,
                    image.matrix);
            if (image.mode == DRAG) {
                image.fixTrans();
            }
            image.setImageMatrix(image.matrix);
        } else {
            TouchImageViewForGlide image = (TouchImageViewForGlide) view;
            image.scaleDetector.onTouchEvent(event);
            image.mode = track(event, current, image.mode, image.lastTouch, image.startTouch, image.viewWidth,
                    image.viewHeight, image.contentWidth * image.currentZoom, image.contentHeight * image.currentZoom,
                    image.matrix);
            if (image.mode == DRAG) {
                image.fixTrans();
            }
            image.setImageMatrix(image.matrix);
        }
        view.invalidate();
        return true;
    }

    /**
     * Applies one touch event to the drag state and returns the new mode.
     */
    private int track(MotionEvent event, PointF current, int state, PointF last, PointF start, int viewWidth,
                      int viewHeight, float contentWidth, float contentHeight, android.graphics.Matrix matrix) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(current);
                start.set(last);
                return DRAG;
            case MotionEvent.ACTION_MOVE:
                if (state == DRAG) {
                    float dx = dragDelta(current.x - last.x, viewWidth, contentWidth);
                    float dy = dragDelta(current.y - last.y, viewHeight, contentHeight);
                    matrix.postTranslate(dx, dy);
                    last.set(current.x, current.y);
                }
                return state;
            case MotionEvent.ACTION_UP:
                if (Math.abs(current.x - start.x) < CLICK && Math.abs(current.y - start.y) < CLICK) {
                    view.performClick();
                }
                return NONE;
            case MotionEvent.ACTION_POINTER_UP:
                return NONE;
            default:
                return state;
        }
    }

    /**
     * An image that fits along an axis does not move along it.
     */
    public static float dragDelta(float delta, float viewSize, float contentSize) {
        return contentSize <= viewSize ? 0 : delta;
    }
}
