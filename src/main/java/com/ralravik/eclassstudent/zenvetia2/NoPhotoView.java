/*
 * Empty-state view that inflates its own layout into itself and, when the allowed sources contain
 * "TW", swaps in a different icon and text colour.
 */
package com.ralravik.eclassstudent.zenvetia2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

public class NoPhotoView extends RelativeLayout {
    public NoPhotoView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // "layout_inflater" is Context.LAYOUT_INFLATER_SERVICE. With attachToRoot true, the
        // layout's views become children of this view, and inflate is this view itself.
        View inflate = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(2131558817, this, true);
        if (MyApplication.allowedSources.contains("TW")) {
            ((ImageView) inflate.findViewById(R.id.noPhotoView_icon)).setImageResource(2131231425);
            ((TextView) inflate.findViewById(R.id.noPhotoView_text)).setTextColor(context.getColor(2131100637));
        }
    }
}
