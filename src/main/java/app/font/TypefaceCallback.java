/*
 * Hands the applier the loaded typeface, or on failure the fallback typeface given at
 * construction. Once cancelled is true, both results are dropped and the applier is not called.
 */
package app.font;

import android.graphics.Typeface;

import com.google.android.material.resources.TextAppearanceFontCallback;

public final class TypefaceCallback extends TextAppearanceFontCallback {
    public final Typeface typeface;
    public final TypefaceApplier applier;
    public boolean cancelled;

    public TypefaceCallback(TypefaceApplier applier, Typeface typeface) {
        this.typeface = typeface;
        this.applier = applier;
    }


    @Override
    public final void onFontRetrievalFailed(int reason) {
        if (!this.cancelled) {
            applier.apply(typeface);
        }
    }


    @Override
    public final void onFontRetrieved(Typeface tf, boolean synchronous) {
        if (!this.cancelled) {
            applier.apply(tf);
        }
    }
}
