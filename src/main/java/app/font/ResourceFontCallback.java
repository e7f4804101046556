/*
 * Completes a font request that TextAppearance.loadFontAsync hands to ResourcesCompat. Either
 * outcome sets fontLoaded so later calls stop requesting. A retrieved typeface gets the
 * appearance's textStyle, is stored in font and is reported with the synchronous flag false. A
 * failure forwards the reason and keeps the fallback font.
 */
package app.font;

import androidx.core.content.res.ResourcesCompat.FontCallback;

import android.graphics.Typeface;

import com.google.android.material.resources.TextAppearanceFontCallback;

public final class ResourceFontCallback extends FontCallback {
  public final TextAppearance appearance;
  public final TextAppearanceFontCallback callback;

  public ResourceFontCallback(TextAppearance appearance, TextAppearanceFontCallback callback) {

    this.appearance = appearance;
    this.callback = callback;
  }


  
  @Override
  public final void onFontRetrievalFailed(int reason) {
    appearance.fontLoaded = true;
    callback.onFontRetrievalFailed(reason);
  }


  @Override
  public final void onFontRetrieved(Typeface tf) {
    appearance.font = Typeface.create(tf, appearance.textStyle);
    appearance.fontLoaded = true;
    callback.onFontRetrieved(appearance.font, false);
  }
}
