package androidx.emoji2.text;

/**
 * The span that marks one emoji in a text, with the glyph it stands for.
 */
public final class t_2 {
    public final s_2 emoji;

    public t_2(s_2 emoji) {
        this.emoji = emoji;
    }
}
