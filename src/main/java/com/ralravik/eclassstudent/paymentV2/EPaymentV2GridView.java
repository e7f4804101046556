package com.ralravik.eclassstudent.paymentV2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The grid of top-up amounts. It sits in the scrolling top-up page, so it takes the height of all
 * its rows instead of scrolling by itself.
 */
public class EPaymentV2GridView extends GridView {
    public EPaymentV2GridView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
