package app.student;

import java.util.List;

/**
 * One sticker of a sticker pack: its image file in the pack and the emojis it stands for.
 */
public final class StickerItem {
    public String imageFileName;
    public List<String> emojis;
    /** Size of the image file in bytes. */
    public long size;
}
