package media.source;

/**
 * Identifies a media period: the uid of its period and the sequence number of its window.
 */
public final class PeriodId {
    public final Object periodUid;
    public final long windowSequence;

    public PeriodId(Object periodUid, long windowSequence) {
        this.periodUid = periodUid;
        this.windowSequence = windowSequence;
    }

    /**
     * The same period under another period uid.
     */
    public PeriodId withPeriodUid(Object uid) {
        return periodUid.equals(uid) ? this : new PeriodId(uid, windowSequence);
    }
}
