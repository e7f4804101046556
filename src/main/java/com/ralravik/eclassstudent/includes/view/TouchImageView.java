/*
 * Image view that supports zoom and pan and also inherits the fade-in and local-bitmap behaviour
 * of FadeInNetworkImageView. The constructor uses matrix scaling and hands this view, with the
 * value 0, to ScaleListener and TouchListener. onMeasure fits the drawable centred at zoom 1 and
 * records the fitted content size. fixTrans shifts the matrix so the zoomed content stays inside
 * the view.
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

public class TouchImageView extends FadeInNetworkImageView {
    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setClickable(true);
        // The value 0 passed here and to TouchListener must match for this view type. The Glide
        // variant passes 1.
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener(this, 0));
        matrix = new Matrix();
        matrixValues = new float[9];
        setImageMatrix(matrix);
        setScaleType(ScaleType.MATRIX);

        setOnTouchListener(new TouchListener(0, this));
    }

    public int mode = 0;
    public final PointF lastTouch = new PointF();
    public final PointF startTouch = new PointF();
    public Matrix matrix;

    public final float minZoom = 1;
    /**
     * Upper zoom bound, adjustable through setMaxZoom. minZoom is fixed at 1.
     */
    public float maxZoom = 3;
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

        // Content size is multiplied by currentZoom, so the clamp uses the zoomed extent rather
        // than the fitted size recorded at zoom 1.
        float fixTransX = getFixDragTrans(transX, viewWidth, contentWidth * currentZoom);
        float fixTransY = getFixDragTrans(transY, viewHeight, contentHeight * currentZoom);

        if (fixTransX != 0 || fixTransY != 0) {
            matrix.postTranslate(fixTransX, fixTransY);
        }
    }

    /**
     * Returns the shift that brings a translation back into the allowed range. Content larger than
     * the view may move within [viewSize - contentSize, 0]; smaller content may move within [0,
     * viewSize - contentSize]. For example, a 1000 view with 1500 content and translation 100
     * returns -100, and translation -600 returns 100. In range, it returns 0.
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
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        // A zero-size measure pass returns early, skipping both fitting and fixTrans.
        if (viewWidth == 0 || viewHeight == 0) {
            return;
        }
        lastViewHeight = viewHeight;

        // Refitting happens only at zoom 1, so a remeasure while zoomed keeps the user's matrix
        // and only reclamps it.
        if (currentZoom == 1) {
            Drawable drawable = getDrawable();
            if (drawable == null || drawable.getIntrinsicWidth() == 0
                    || drawable.getIntrinsicHeight() == 0) {
                return;
            }

            int drawableWidth = drawable.getIntrinsicWidth();
            int drawableHeight = drawable.getIntrinsicHeight();

            float scaleX = (float) viewWidth / (float) drawableWidth;
            float scaleY = (float) viewHeight / (float) drawableHeight;


            // The smaller ratio is used for both axes, which keeps the aspect ratio. For example,
            // a 1000x2000 view with a 500x500 drawable gives ratios 2 and 4; scale 2 yields
            // 1000x1000, leaving 500 spare vertically.
            scaleX = scaleY = Math.min(scaleX, scaleY);

            matrix.setScale(scaleX, scaleY);

            float redundantYSpace = (float) viewHeight - (scaleY * (float) drawableHeight);
            float redundantXSpace = (float) viewWidth - (scaleX * (float) drawableWidth);
            // Half the spare space on each side centres the image, giving 0 horizontally and 250
            // vertically in the example.
            redundantYSpace /= (float) 2;
            redundantXSpace /= (float) 2;

            matrix.postTranslate(redundantXSpace, redundantYSpace);

            // contentWidth and contentHeight equal the fitted image size, 1000x1000 in the
            // example, and fixTrans scales them by currentZoom.
            contentWidth = viewWidth - 2 * redundantXSpace;
            contentHeight = viewHeight - 2 * redundantYSpace;
            setImageMatrix(matrix);

        }
        fixTrans();
    }

    public void setMaxZoom(float zoom) {
        this.maxZoom = zoom;
    }
}
