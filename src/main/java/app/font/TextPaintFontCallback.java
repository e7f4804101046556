package app.font;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.bumptech.glide.d_2;

/**
 * Applies a loaded font to the paint before notifying the wrapped callback. Failures pass straight
 * through without touching the paint.
 */
public final class TextPaintFontCallback extends d_2 {
  public final Context context;
  public final TextPaint paint;
  public final d_2 callback;
  public final TextAppearance appearance;

  public TextPaintFontCallback(
      TextAppearance appearance, Context context, TextPaint paint, d_2 callback) {
    this.appearance = appearance;
    this.context = context;
    this.paint = paint;
    this.callback = callback;
  }

 
  @Override
  public final void s(int reason) {
    callback.s(reason);
  }

  @Override
  public final void t(Typeface typeface, boolean fontResolvedSynchronously) {
    appearance.applyTypeface(context, paint, typeface);
    callback.t(typeface, fontResolvedSynchronously);
  }
}
