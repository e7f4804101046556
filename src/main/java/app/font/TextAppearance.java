/*
 * Reads a text appearance style once into fields, then supplies a Typeface and styles TextPaint
 * objects with it. A font resource already in the ResourcesCompat cache is used at once. Otherwise
 * a generic typeface from the family name or number stands in while loadFontAsync requests the
 * resource; ResourceFontCallback stores the result and TextPaintFontCallback repaints. Once
 * fontLoaded is true, fetchFont returns the stored font and loadFontAsync answers synchronously.
 */
package app.font;

import androidx.core.content.res.ResourcesCompat.FontCallback;
import androidx.core.content.res.ResourcesCompat;

import app.sticker.StickerUtils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.TypedValue;

import com.google.android.material.resources.MaterialResources;
import com.google.android.material.resources.TextAppearanceFontCallback;

public final class TextAppearance {

  public final String fontFamilyName;

  public Typeface font;

  public boolean fontLoaded = false;


  public final int textStyle;

  public final float shadowRadius;

  public final float shadowDx;

  public final float shadowDy;
  public final int fontResId;

  public final boolean hasLetterSpacing;

  public final float letterSpacing;

  public final ColorStateList shadowColor;

  public final ColorStateList textColor;

  public float textSize;

  public final int fontFamily;

  public TextAppearance(Context context, int id) {
    TypedArray a =
            context.obtainStyledAttributes(id, com.google.android.material.R.styleable.TextAppearance);
    textSize = a.getDimension(0, 0.0f);
    textColor = MaterialResources.getColorStateList(context, a, 3);
    MaterialResources.getColorStateList(context, a, 4);
    MaterialResources.getColorStateList(context, a, 5);
    textStyle = a.getInt(2, 0);
    fontFamily = a.getInt(1, 1);
    // Index 12 wins over index 10 when the style sets it, and the chosen index supplies both
    // fontResId and fontFamilyName.
    int fontFamilyId = a.hasValue(12) ? 12 : 10;
    fontResId = a.getResourceId(fontFamilyId, 0);
    fontFamilyName = a.getString(fontFamilyId);
    a.getBoolean(14, false);
    shadowColor = MaterialResources.getColorStateList(context, a, 6);
    shadowDx = a.getFloat(7, 0.0f);
    shadowDy = a.getFloat(8, 0.0f);
    shadowRadius = a.getFloat(9, 0.0f);
    a.recycle();
    a = context.obtainStyledAttributes(id, com.google.android.material.R.styleable.MaterialTextAppearance);
    hasLetterSpacing = a.hasValue(0);
    letterSpacing = a.getFloat(0, 0.0f);
    a.recycle();
  }

  /**
   * Fills font only while it is null: first from the family name with textStyle, otherwise from
   * the family number, whose default of 1 gives SANS_SERIF. Example: no name, fontFamily 2 and
   * textStyle 1 give Typeface.create(SERIF, 1). Numbers outside 1 to 3 give DEFAULT.
   */
  public final void resolveTypeface() {
    if (font == null && fontFamilyName != null) {
      font = Typeface.create(fontFamilyName, textStyle);
    }
    if (font == null) {
      switch (fontFamily) {
        case 1:
          font = Typeface.SANS_SERIF;
          break;
        case 2:
          font = Typeface.SERIF;
          break;
        case 3:
          font = Typeface.MONOSPACE;
          break;
        default:
          font = Typeface.DEFAULT;
          break;
      }
      font = Typeface.create(font, textStyle);
    }
  }

  /**
   * Loads the resource synchronously with textStyle applied. A restricted context or any exception
   * leaves the fallback from resolveTypeface. Because this sets fontLoaded, later calls return the
   * stored font.
   */
  public final Typeface fetchFont(Context context) {
    if (fontLoaded) {
      return font;
    }
    if (!context.isRestricted()) {
      try {
        font =
            context.isRestricted()
                ? null
                : ResourcesCompat.getFont(context, fontResId);
        if (font != null) {
          font = Typeface.create(font, textStyle);
        }
      } catch (Exception e) {
        // Fall back to the family name or generic family below
      }
    }
    resolveTypeface();
    fontLoaded = true;
    return font;
  }

  /**
   * A cached resource is fetched now; otherwise the fallback is resolved first, so font is usable
   * while waiting. With fontResId 0 there is nothing to request, so the fallback is reported at
   * once with synchronous true.
   */
  public final void loadFontAsync(Context context, TextAppearanceFontCallback callback) {
    if (isFontResourceAvailable(context)) {
      fetchFont(context);
    } else {
      resolveTypeface();
    }
    if (fontResId == 0) {
      fontLoaded = true;
    }
    if (fontLoaded) {
      callback.onFontRetrieved(font, true);
      return;
    }
    try {
      FontCallback cb = new ResourceFontCallback(this, callback);
      if (context.isRestricted()) {
        cb.callbackFailAsync(-4, null);
      } else {
        ResourcesCompat.getFont(context, fontResId, cb, null);
      }

    } catch (Resources.NotFoundException e) {
      // Synchronous errors from getFont become failure 1 for a missing resource and -3 for
      // anything else, and fontLoaded stops later requests.
      fontLoaded = true;
      callback.onFontRetrievalFailed(1);
    } catch (Exception e) {
      fontLoaded = true;
      callback.onFontRetrievalFailed(-3);
    }
  }

  /**
   * True only for a non-zero fontResId, an unrestricted context and a font ResourcesCompat already
   * caches, so fetchFont need not wait.
   */
  public final boolean isFontResourceAvailable(Context context) {
    if (fontResId != 0) {
      Typeface fontResIdFont = null;
      if (!context.isRestricted()) {
        fontResIdFont =
            ResourcesCompat.getCachedFont(context, fontResId);
      }
      return fontResIdFont != null;
    }
    return false;
  }

  /**
   * Colors follow the paint's drawableState, using each list's default color when the state has no
   * entry. With no list, the text is black and the shadow transparent.
   */
  public final void applyTextAppearance(Context context, TextPaint textPaint, TextAppearanceFontCallback callback) {
    applyFont(context, textPaint, callback);

    ColorStateList textColor = this.textColor;
    textPaint.setColor(
        textColor != null
            ? textColor.getColorForState(textPaint.drawableState, textColor.getDefaultColor())
            : Color.BLACK);

    ColorStateList shadowColor = this.shadowColor;
    int shadowColorColor =
        shadowColor != null
            ? shadowColor.getColorForState(textPaint.drawableState, shadowColor.getDefaultColor())
            : Color.TRANSPARENT;
    textPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColorColor);
  }

  /**
   * Without a cached resource, the paint gets the fallback now. TextPaintFontCallback sets the
   * typeface again when loadFontAsync delivers, which can happen right away.
   */
  public final void applyFont(Context context, TextPaint textPaint, TextAppearanceFontCallback callback) {
    if (isFontResourceAvailable(context)) {
      applyTypeface(context, textPaint, fetchFont(context));
    } else {
      resolveTypeface();
      applyTypeface(context, textPaint, font);
      loadFontAsync(
          context,
          new TextPaintFontCallback(this, context, textPaint, callback));
    }
  }

  public final void applyTypeface(Context context, TextPaint tp, Typeface typeface) {
    Typeface adjustedTypeface =
        StickerUtils.adjustTypeface(context.getResources().getConfiguration(), typeface);
    if (adjustedTypeface != null) {
      typeface = adjustedTypeface;
    }
    tp.setTypeface(typeface);
    // Fake the requested styles the typeface itself lacks
    int fake = textStyle & ~typeface.getStyle();
    // Example: textStyle 3 (bold and italic) on a bold typeface leaves fake 2, so there is no fake
    // bold but a -0.25 skew.
    tp.setFakeBoldText((fake & Typeface.BOLD) != 0);
    tp.setTextSkewX((fake & Typeface.ITALIC) != 0 ? -0.25f : 0f);
    tp.setTextSize(textSize);
    if (hasLetterSpacing) {
      tp.setLetterSpacing(letterSpacing);
    }
  }
}
