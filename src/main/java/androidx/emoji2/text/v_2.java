package androidx.emoji2.text;

import android.text.Spannable;
import android.text.SpannableString;

/**
 * A spannable copy of a text that emoji spans are added to.
 */
public final class v_2 extends SpannableString {
    public v_2(Spannable text) {
        super(text);
    }
}
