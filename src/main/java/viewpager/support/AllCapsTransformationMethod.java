/*
 * Uppercases text after the single-line transformation, using the locale field; locale must be set
 * first, since String.toUpperCase throws on a null locale, and null text returns null.
 */
package viewpager.support;

import android.text.method.SingleLineTransformationMethod;
import android.view.View;

import java.util.Locale;

public final class AllCapsTransformationMethod extends SingleLineTransformationMethod {
    public Locale locale;

    @Override
    public final CharSequence getTransformation(CharSequence source, View view) {
        source = super.getTransformation(source, view);
        return source != null ? source.toString().toUpperCase(locale) : null;
    }

}
