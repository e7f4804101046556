package app.font;

import android.graphics.Typeface;

import com.bumptech.glide.d_2;

/**
 * Once cancelled is set, neither path reaches the applier.
 */
public final class TypefaceCallback extends d_2 {
    public final Typeface typeface;
    public final TypefaceApplier applier;
    public boolean cancelled;

    public TypefaceCallback(TypefaceApplier applier, Typeface typeface) {
        this.typeface = typeface;
        this.applier = applier;
    }


    @Override
    public final void s(int reason) {
        if (!this.cancelled) {
            applier.apply(typeface);
        }
    }


    @Override
    public final void t(Typeface tf, boolean synchronous) {
        if (!this.cancelled) {
            applier.apply(tf);
        }
    }
}
