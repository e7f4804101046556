/*
 * Receives the typeface that TypefaceCallback settles on, whether loaded or fallback.
 */
package app.font;

import android.graphics.Typeface;

public interface TypefaceApplier {
    void apply(Typeface typeface);
}
