package app.font;

import E.b_2;

import android.graphics.Typeface;

import com.bumptech.glide.d_2;

public final class ResourceFontCallback extends b_2 {
  public final TextAppearance appearance;
  public final d_2 callback;

  public ResourceFontCallback(TextAppearance appearance, d_2 callback) {

    this.appearance = appearance;
    this.callback = callback;
  }


  
  @Override
  public final void g(int reason) {
    appearance.fontLoaded = true;
    callback.s(reason);
  }


  @Override
  public final void h(Typeface tf) {
    appearance.font = Typeface.create(tf, appearance.textStyle);
    appearance.fontLoaded = true;
    callback.t(appearance.font, false);
  }
}
