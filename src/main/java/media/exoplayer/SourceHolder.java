package media.exoplayer;

import java.util.ArrayList;

/**
 * One media source of the playlist: its uid, the periods created from it that are still active,
 * and the index of its first window in the playlist.
 */
public final class SourceHolder {
    public final Object uid;
    public final ArrayList activePeriodIds = new ArrayList();
    public int firstWindowIndex;

    public SourceHolder(Object uid) {
        this.uid = uid;
    }
}
