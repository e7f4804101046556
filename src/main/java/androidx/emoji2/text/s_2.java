package androidx.emoji2.text;

/**
 * One emoji's glyph as the emoji callbacks see it: c holds its check flags (bit 2 set: the
 * glyph was found to be drawable without a span).
 */
public final class s_2 {
    public int c;
}
