package androidx.emoji2.text;

/**
 * Called for each emoji found in a text (emoji2's package-private EmojiProcessCallback, written
 * here with the shrunk names its implementers use): h handles one emoji, e gives the result.
 */
public interface l_2 {
    boolean h(CharSequence text, int start, int end, s_2 emoji);

    Object e();
}
