/*
 * Extends Volley's NetworkImageView so each bitmap fades in over 250 ms from transparent, and lets
 * a caller show a local bitmap in place of the network one. setLocalImageBitmap stores the bitmap
 * and requests a layout, and onLayout then applies it. setImageUrl clears the flag, so a new URL
 * load is not overwritten on the next layout.
 */
package com.ralravik.eclassstudent.includes.view;

import app.session.ImageLoadOptions;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

public class FadeInNetworkImageView extends NetworkImageView {

    /**
     * Bitmap that onLayout applies while showLocalBitmap is true.
     */
    public Bitmap localBitmap;
    public boolean showLocalBitmap;

    public FadeInNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void setImageUrl(String url, com.android.volley.toolbox.ImageLoader options) {
        // reset to false
        showLocalBitmap = false;
        super.setImageUrl(url, options);
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The flag stays true after use, so every layout pass reapplies localBitmap and restarts
        // the fade until setImageUrl resets it.
        if (showLocalBitmap) {
            setImageBitmap(localBitmap);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // Initialize the TransitionDrawable with a transparent drawable and the final bitmap
        final TransitionDrawable td =
                new TransitionDrawable(new Drawable[]{
                        new ColorDrawable(getResources().getColor(android.R.color.transparent)),
                        new BitmapDrawable(getContext().getResources(), bitmap)
                });
        // Set it to the ImageView
        setImageDrawable(td);

        // Start the transition
        td.setCrossFadeEnabled(true);
        // The two layers cross-fade over 250 ms, so the bitmap replaces the transparent layer
        // rather than drawing on top of it.
        td.startTransition(250);
    }

    public void setLocalImageBitmap(Bitmap bitmap) {
        // A null bitmap leaves showLocalBitmap unchanged while still clearing localBitmap.
        if (bitmap != null) {
            showLocalBitmap = true;
        }
        localBitmap = bitmap;
        requestLayout();
    }
}
