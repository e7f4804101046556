/*
 * Zoomable and pannable image view based on AppCompatImageView, for images set directly on the
 * view rather than through Volley. It repeats the matrix logic of TouchImageView, but passes 1 to
 * ScaleListener and TouchListener and keeps a final matrix. onMeasure centres and fits the
 * drawable while zoom is 1. fixTrans then shifts the translation so the zoomed content is clamped
 * to the view's edges.
 */
package com.ralravik.eclassstudent.includes.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ScaleGestureDetector;


import gesture.TouchListener;
import gesture.ScaleListener;

import androidx.appcompat.widget.AppCompatImageView;

public class TouchImageViewForGlide extends AppCompatImageView {
    public TouchImageViewForGlide(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        super.setClickable(true);
        // The value 1 here and in TouchListener differs from the 0 used by TouchImageView and has
        // to stay consistent between the two calls.
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener(this, 1));
        matrix = new Matrix();
        matrixValues = new float[9];
        setImageMatrix(matrix);
        setScaleType(ScaleType.MATRIX);

        setOnTouchListener(new TouchListener(1, this));
    }

    public int mode = 0;
    public final PointF lastTouch = new PointF();
    public final PointF startTouch = new PointF();
    /**
     * The matrix is created once and only changed in place, so the instance passed to
     * setImageMatrix stays the same.
     */
    public final Matrix matrix;

    public final float minZoom = 1;
    public float maxZoom = 3;
    /**
     * The zoom level that fixTrans multiplies the fitted content size by. It starts at 1, which
     * lets onMeasure refit.
     */
    public float currentZoom = 1;
    public final ScaleGestureDetector scaleDetector;
    public int viewWidth, viewHeight;

    public int lastViewHeight = 0;
    public float contentWidth;
    public float contentHeight;
    public final float[] matrixValues;

    // Pulls the image back so it stays within the view bounds
    public final void fixTrans() {

        matrix.getValues(matrixValues);
        float transX = matrixValues[Matrix.MTRANS_X];
        float transY = matrixValues[Matrix.MTRANS_Y];

        // Horizontal and vertical axes are clamped separately, and the matrix is only changed when
        // either needs a shift.
        float fixTransX = getFixDragTrans(transX, viewWidth, contentWidth * currentZoom);
        float fixTransY = getFixDragTrans(transY, viewHeight, contentHeight * currentZoom);

        if (fixTransX != 0 || fixTransY != 0) {
            matrix.postTranslate(fixTransX, fixTransY);
        }
    }

    /**
     * Computes the correction for one axis. With a 300 view and 200 content, the translation must
     * lie in [0, 100], so 130 returns -30. With 300 view and 900 content, the range is [-600, 0],
     * so -700 returns 100.
     */
    public static float getFixDragTrans(float delta, float viewSize, float contentSize) {
        float minTrans, maxTrans;

        if (contentSize <= viewSize) {
            minTrans = 0;
            maxTrans = viewSize - contentSize;

        } else {
            minTrans = viewSize - contentSize;
            maxTrans = 0;
        }

        if (delta < minTrans)
            return -delta + minTrans;
        if (delta > maxTrans)
            return -delta + maxTrans;
        return 0;
    }



    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Matrix matrix = this.matrix;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        // When either dimension is zero, nothing is recorded or clamped and the previous sizes
        // stay in the fields.
        if (viewWidth == 0 || viewHeight == 0) {
            return;
        }
        lastViewHeight = viewHeight;

        if (currentZoom == 1) {
            Drawable drawable = getDrawable();
            // Without a drawable or with zero intrinsic size, fitting and fixTrans are both
            // skipped for this pass.
            if (drawable == null || drawable.getIntrinsicWidth() == 0
                    || drawable.getIntrinsicHeight() == 0) {
                return;
            }

            int drawableWidth = drawable.getIntrinsicWidth();
            int drawableHeight = drawable.getIntrinsicHeight();

            float scaleX = (float) this.viewWidth / (float) drawableWidth;
            float scaleY = (float) this.viewHeight / (float) drawableHeight;


            // Using the smaller ratio for both axes keeps the whole image visible. A 800x600 view
            // with a 400x400 drawable gives 2 and 1.5, so scale 1.5 yields a 600x600 image.
            scaleX = scaleY = Math.min(scaleX, scaleY);

            matrix.setScale(scaleX, scaleY);

            float redundantYSpace = (float) this.viewHeight - (scaleY * (float) drawableHeight);
            float redundantXSpace = (float) this.viewWidth - (scaleX * (float) drawableWidth);
            // The leftover space is split evenly, so the 200 spare width in the example becomes a
            // 100 offset on each side.
            redundantYSpace /= (float) 2;
            redundantXSpace /= (float) 2;

            matrix.postTranslate(redundantXSpace, redundantYSpace);

            // Records the fitted image size, 600x600 in the example, which fixTrans multiplies by
            // currentZoom.
            contentWidth = this.viewWidth - 2 * redundantXSpace;
            contentHeight = this.viewHeight - 2 * redundantYSpace;
            setImageMatrix(matrix);

        }
        fixTrans();
    }

    public void setMaxZoom(float zoom) {
        this.maxZoom = zoom;
    }
}
