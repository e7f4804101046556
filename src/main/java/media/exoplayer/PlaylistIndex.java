package media.exoplayer;

/**
 * The offset added to a child source's indexes in the playlist.
 */
public final class PlaylistIndex {
    public static int offset;
}
