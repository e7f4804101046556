/*
 * Relays font results for TextAppearance.applyFont to a caller's callback while keeping one
 * TextPaint current. A retrieved typeface is applied to the paint through applyTypeface, which
 * also resets size, fake styles and letter spacing, before the caller is told. A failure is
 * forwarded unchanged, and the paint keeps the fallback already set.
 */
package app.font;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.google.android.material.resources.TextAppearanceFontCallback;

public final class TextPaintFontCallback extends TextAppearanceFontCallback {
  public final Context context;
  public final TextPaint paint;
  public final TextAppearanceFontCallback callback;
  public final TextAppearance appearance;

  public TextPaintFontCallback(
      TextAppearance appearance, Context context, TextPaint paint, TextAppearanceFontCallback callback) {
    this.appearance = appearance;
    this.context = context;
    this.paint = paint;
    this.callback = callback;
  }

 
  @Override
  public final void onFontRetrievalFailed(int reason) {
    callback.onFontRetrievalFailed(reason);
  }

  @Override
  public final void onFontRetrieved(Typeface typeface, boolean fontResolvedSynchronously) {
    appearance.applyTypeface(context, paint, typeface);
    callback.onFontRetrieved(typeface, fontResolvedSynchronously);
  }
}
